// Stand-in of the Bukkit API (not the real one): what runs a command.
package org.bukkit.command;

public interface CommandExecutor {

    /** Returns false when the command was misused, so that the server shows its usage. */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
