/*
 * On each player join, tells the player their current age and sends their client the full children
 * list over the "age" channel. This lets a newly joined client start with the same list as
 * everyone else.
 */
package com.GitHub.norlaTor.Family;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class ListenerPlayer implements Listener {

	protected Family plugin;

	public ListenerPlayer(Family plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {

		event.getPlayer().sendMessage(plugin.prefix + "Your age is "
				+ (plugin.isChild(event.getPlayer().getName()) ? "child" : ChatColor.DARK_AQUA + "adult"));

		System.out.println("Sending init packet to " + event.getPlayer().getName() + "'s client");

		plugin.packetListener.sendPacket(plugin.getchildrenToSendPacket(), event.getPlayer());

	}

}
