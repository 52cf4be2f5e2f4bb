/*
 * Plugin entry point that holds the in-memory list of player names marked as children. It keeps
 * that list under the "children" config key and pushes it to clients over the "age" plugin
 * channel. onEnable must run first: it sets dir, builds Config and loads the names, then registers
 * the channel, the /age executor and the join listener. addUser and rmUser change the list, save
 * the config and broadcast the list to every online player. doReload clears the list and reloads
 * it from disk before resending it.
 */
package com.GitHub.norlaTor.Family;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Family extends JavaPlugin {

    private static final String version = "1.2_3";

	protected Logger log = Logger.getLogger("Minecraft");
	protected final String prefix = "[age] ";
    protected File dir;
    protected List<String> children = new ArrayList<String>();
    protected Config config;
    protected final ListenerPacket packetListener = new ListenerPacket(this);
    private final ListenerPlayer playerListener = new ListenerPlayer(this);

    public Family() {

    }
    
	@Override
	public void onEnable() {

		// dir has to be set before Config.init, which looks for config.yml inside it.
		dir = getDataFolder();

		if (!dir.exists()) {
			log("The age folder was not found, Creating...");
			dir.mkdirs();
		}

		config = new Config(this);
		config.init();
		
		Bukkit.getMessenger().registerOutgoingPluginChannel(this, "age");

		Bukkit.getMessenger().registerIncomingPluginChannel(this, "age", packetListener);

		getCommand("age").setExecutor(new ListenerCommand(this));
		getServer().getPluginManager().registerEvents(playerListener, this);

		// Added through addUser, so a name already loaded from the config is not added twice.
		addUser("ExampleUser");

	}

	@Override
	public void onDisable() {

		// Writes the final list back before it is cleared, so the saved file matches memory at
		// shutdown.
		getConfig().set("children", children);
		saveConfig();
		children.clear();
		log(prefix + "disabled");

	}

	public void log(String message) {

		log.info(this.prefix + message);

	}
	
	protected void doSync(String pre, CommandSender sender) {
		sender.sendMessage(pre + "Resynchronizing player ages across the clients that have the mod installed...");
		log(prefix + "Syncing clients...");
		
		for (Player user : Bukkit.getOnlinePlayers()) {
			packetListener.sendPacket(getchildrenToSendChat(), user);
		}
	}
	
	protected void doReload(String pre, CommandSender sender) {
		sender.sendMessage(pre + "Reloading the age config...");
		// Clearing first matters, because init only adds names; without it, names deleted from the
		// file by hand would stay in memory.
		children.clear();
		reloadConfig();
		config.init();
		for (Player user : Bukkit.getOnlinePlayers()) {
			packetListener.sendPacket(getchildrenToSendChat(), user);
		}
		
		sender.sendMessage(pre + "Reloaded.");
		
	}
	
	protected String getchildrenToSendChat() {

		// Each name gets a leading space, so ["Ann", "Bob"] yields " Ann Bob" and an empty list
		// yields an empty string.
		String names = "";
		for (String s : children) {
			names += " " + s;
		}

		if (names != null) {
			return names;
		} else {
			return "none";
		}

	}

	protected String getchildrenToSendPacket() {

		return getchildrenToSendChat().replaceAll(", ", ":");

	}

	protected boolean isChild(String s) {

		// The match ignores case, so "steve" finds a stored "Steve" and cannot be added a second
		// time.
		for (String check : children) {
			if (check.equalsIgnoreCase(s)) {
				return true;
			}
		}

		return false;
		
	}

	/**
	 * Each successful add saves and broadcasts, so loading n new names from the config sends n
	 * broadcasts.
	 */
	protected void addUser(String s) {
		if (isChild(s)) {
			return;
		} else {
			children.add(s);
			getConfig().set("children", children);
			saveConfig();
			packetListener.sendPacketBroadCastSync();
		}
	
	}

	protected void rmUser(String s) {
		for (String check : children) {
			if (check != null) {
				if (check.equalsIgnoreCase(s)) {
					// The break right after the removal keeps the loop from advancing its iterator
					// over a list that has just changed.
					children.remove(check);
					getConfig().set("children", children);
					saveConfig();
					packetListener.sendPacketBroadCastSync();
					break;
				}
			}
		}
		// Always resync, even if nothing was removed
		packetListener.sendPacketBroadCastSync();
	}
	
}
