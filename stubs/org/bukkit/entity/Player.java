// Stand-in for the Bukkit API, not the real one: an online player of the stand-in server.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.List;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

	private final PrintStream out;
	private final String name;
	private final boolean op;
	private final List<String> permissions;
	private int level;

	public Player(PrintStream out, String name, int level, boolean op, List<String> permissions) {
		this.out = out;
		this.name = name;
		this.level = level;
		this.op = op;
		this.permissions = permissions;
	}

	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}

	public boolean hasPermission(String permission) {
		return op || permissions.contains(permission);
	}

	public boolean isOp() {
		return op;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Unlike a Bukkit player, this stub also prints each new level to the server output.
	 */
	public void setLevel(int level) {
		this.level = level;
		out.println("[" + name + "] level " + level);
	}

	public String getDisplayName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
