// Stand-in for the Bukkit API, which no reachable registry serves.
package org.bukkit.event;

public interface Listener {
}
