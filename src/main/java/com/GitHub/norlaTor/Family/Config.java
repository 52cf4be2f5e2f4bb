/*
 * Loads the config at startup or reload, writing the default config.yml into the data folder when
 * it is absent. It then feeds each name under "children" through addUser, which skips
 * case-insensitive duplicates.
 */
package com.GitHub.norlaTor.Family;

import java.io.File;
import java.util.List;

public class Config {

	private Family plugin;

	public Config(Family plugin) {
		this.plugin = plugin;
	}

	protected void init() {
		plugin.log("Loading config...");
		if (!(new File(this.plugin.dir, "config.yml")).exists()) {
			this.plugin.log("Could not find config.yml in the Family folder. Loading default configuration");
			this.plugin.saveDefaultConfig();
		}
		
		List<String> list = plugin.getConfig().getStringList("children");
		for (String s : list) {
			plugin.addUser(s);
		}
			
	}
	
}
