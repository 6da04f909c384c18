// Stand-in for Bukkit's Command: a command that a sender can type.
package org.bukkit.command;

public abstract class Command {
}
