// Stand-in of the Bukkit API (not the real one): a sign block, whose state is a copy that update() writes back.
package org.bukkit.block;

public class Block {

    private final String[] lines = {"", "", "", ""};

    public Sign getState() {
        return new Sign(this, lines.clone());
    }

    void write(String[] newLines) {
        System.arraycopy(newLines, 0, lines, 0, lines.length);
    }
}
