// Stand-in for Bukkit's CommandSender; as itself it is the console, printing what it is sent.
package org.bukkit.command;

/**
 * An interface in Bukkit.
 */
public class CommandSender {
	public void sendMessage(String message) {
		System.out.println(message);
	}
}
