// Stand-in for Bukkit's PlayerJoinEvent: a player has joined (countrecords.java reads nothing from it).
package org.bukkit.event.player;

/**
 * Carries no player, unlike Bukkit's.
 */
public class PlayerJoinEvent {
}
