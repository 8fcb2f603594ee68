// Stand-in of the Bukkit API (not the real one): colour codes, written as the section sign and a code character.
package org.bukkit;

public enum ChatColor {
    RESET('r');

    private static final char COLOR_CHAR = '\u00a7';
    private static final String COLORS = "0123456789abcdefr";
    private static final String FORMATS = "klmno";

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "" + COLOR_CHAR + code;
    }

    /** Turns altChar followed by a code character (0-9, a-f, k-o, r, x) into the section sign and that code in lower case. */
    public static String translateAlternateColorCodes(char altChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i + 1 < chars.length; i++) {
            char next = Character.toLowerCase(chars[i + 1]);
            if (chars[i] == altChar && (COLORS + FORMATS + "x").indexOf(next) >= 0) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = next;
            }
        }
        return new String(chars);
    }

    /** The codes in force at the end of the text: the last colour or reset, and the formats after it. */
    public static String getLastColors(String input) {
        StringBuilder codes = new StringBuilder();
        for (int i = input.length() - 2; i >= 0; i--) {
            if (input.charAt(i) != COLOR_CHAR) {
                continue;
            }
            char c = Character.toLowerCase(input.charAt(i + 1));
            if (FORMATS.indexOf(c) >= 0) {
                codes.insert(0, input.substring(i, i + 2));
            } else if (COLORS.indexOf(c) >= 0) {
                codes.insert(0, input.substring(i, i + 2));
                break;
            }
        }
        return codes.toString();
    }
}
