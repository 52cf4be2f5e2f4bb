/*
 * Bridges the "age" plugin channel. Incoming text lets a client mark its own player as child or
 * adult, or request the list with "info". sendPacket encodes a string and sends it to one player,
 * and sendPacketBroadCastSync sends the current list to every online player.
 */
package com.GitHub.norlaTor.Family;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class ListenerPacket implements PluginMessageListener {

	private Family plugin;
	
	public ListenerPacket(Family plugin) {
		this.plugin = plugin;
	}
	
	@Override
	public void onPluginMessageReceived(String channel, Player player, byte[] data) {

		// Decoded with the platform default charset, the same one sendPacket uses to encode. Any
		// message other than the three words is logged and ignored.
		String message = new String(data);
		plugin.log("Recieved message. Channel: " + channel + " Message: " + message);
		if (message.equals("child")) {
			
			plugin.addUser(player.getName());
			player.sendMessage(plugin.prefix + "Your age was changed to child");
			
		} else if (message.equals("adult")) {
			
			plugin.rmUser(player.getName());
			player.sendMessage(plugin.prefix + "Your age was changed to " + ChatColor.DARK_AQUA + "adult");
			
		} else if (message.equals("info")) {
			
			sendPacket(plugin.getchildrenToSendPacket(), player);
			
		}

	}

	protected void sendPacket(String s, Player player) {

			byte[] data = s.getBytes();
			player.sendPluginMessage(plugin, "age", data);

	}

	protected void sendPacketBroadCastSync() {
			for (Player user : Bukkit.getOnlinePlayers()) {
				sendPacket(plugin.getchildrenToSendPacket(), user);
			}
	}

}
