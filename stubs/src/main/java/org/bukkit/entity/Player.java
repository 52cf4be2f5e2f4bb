// Stand-in for the Bukkit API, which no reachable registry serves.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public interface Player extends CommandSender {

	boolean isOnline();

	void sendPluginMessage(JavaPlugin source, String channel, byte[] message);

}
