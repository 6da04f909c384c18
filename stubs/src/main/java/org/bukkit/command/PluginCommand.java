// Stand-in for Bukkit's PluginCommand: a command from plugin.yml, handed to its executor.
package org.bukkit.command;

public class PluginCommand extends Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Runs the executor; as a server does, a false answer sends the sender the usage. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        boolean handled = executor.onCommand(sender, this, label, args);
        if (!handled) {
            // Always sends /label here; Bukkit sends the plugin.yml usage, which defaults to /
            // plus the command name.
            sender.sendMessage("/" + label);
        }
        return handled;
    }
}
