// Stand-in of the Bukkit API (not the real one): the state of a sign block, four lines of text.
package org.bukkit.block;

public class Sign {

    private final Block block;
    private final String[] lines;

    Sign(Block block, String[] lines) {
        this.block = block;
        this.lines = lines;
    }

    public String[] getLines() {
        return lines.clone();
    }

    public void setLine(int index, String line) {
        lines[index] = line;
    }

    /** Writes this state to its block. */
    public boolean update() {
        block.write(lines);
        return true;
    }
}
