// Stand-in for Bukkit's CommandExecutor: the handler a plugin sets on its command.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
