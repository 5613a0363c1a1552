// Stand-in for Bukkit's Command: the name a plug-in's command is declared under.
package org.bukkit.command;

public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
