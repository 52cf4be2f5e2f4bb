// Stand-in for the Bukkit API, which no reachable registry serves.
package org.bukkit;

import java.util.Collection;
import java.util.Map;

import org.bukkit.entity.Player;

public final class Bukkit {

	static Server server;

	/** The stand-in server is its own messenger. */
	public static Server getMessenger() {
		return server;
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return server.players.values();
	}

	/** The player of that name, else, as a server resolves a partial name, the first whose name starts with it. */
	public static Player getPlayer(String name) {
		String start = name.toLowerCase();
		Player exact = server.players.get(start);
		return exact != null ? exact : server.players.entrySet().stream()
				.filter(p -> p.getKey().startsWith(start)).map(Map.Entry::getValue).findFirst().orElse(null);
	}

}
