/*
 * Handles /age. With one argument, a player sets their own age ("child" adds them to the plugin's
 * list, "adult" removes them), or a sender lists, resyncs or reloads. With two arguments, a sender
 * holding age.other sets the age of an online target. Each branch checks its own permission node
 * first and reports a refusal as a chat message. Every age change goes through Family.addUser or
 * rmUser, which save and broadcast.
 */
package com.GitHub.norlaTor.Family;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ListenerCommand implements CommandExecutor {

	public String onlineplayers;
	
	private Family plugin;

	public ListenerCommand(Family plugin) {
		this.plugin = plugin;
	}

	/**
	 * Chat texts that are always sent after plugin.prefix; the ChatColor codes set their colour.
	 */
	protected String msgPlayersOnly = ChatColor.RED + "Only players can use this command!";
	protected String msgNoPerm = ChatColor.RED + "You do not have permission to use this command.";
	protected String msgInvalidage = ChatColor.RED + "Invalid age type.";
	protected String msgAlreadySet = ChatColor.GRAY + "This is the player's current age.";
	protected String msgNotOnline = ChatColor.GRAY + "Target user is not online!";

	private boolean hasPermission(CommandSender s, String perm) {
		return s.hasPermission(perm);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command c, String label, String[] args) {

		// Prefixes
		boolean isPlayer = sender instanceof Player;
		String prefix = plugin.prefix;

		// Command
		if (c.getName().equalsIgnoreCase("age")) {

			// Returning false makes Bukkit send the sender the command's usage message.
			if (args.length > 2 || args == null) {
				return false;
			} 
			else if (args.length == 1) 
			{
				
				if (args[0].equalsIgnoreCase("child")) 
				{
					if (!isPlayer) 
					{ sender.sendMessage(plugin.prefix + msgPlayersOnly); return true; }

					if (hasPermission(sender, "age.self")) 
					{
						
						// The player is added only when not already listed, so a repeated "child"
						// reports msgAlreadySet instead of having addUser silently ignore it.
						if (!plugin.isChild(sender.getName()))
						{

							plugin.addUser(sender.getName());
							sender.sendMessage(prefix + "Your age was set to " + (args[0].equalsIgnoreCase("child") ? "child" : "adult"));
							
						} else {
							
							sender.sendMessage(prefix + msgAlreadySet);
							
						}
					
					} else {
						
						sender.sendMessage(prefix + msgNoPerm);
						
					}
				
					return true;
				
				}
				
				else if (args[0].equalsIgnoreCase("adult") && isPlayer) 
				{
				
					if (!isPlayer) 
					{ sender.sendMessage(plugin.prefix + msgPlayersOnly); }

					if (hasPermission(sender, "age.self")) 
					{	
						// A player who is not on the list is already an adult, so nothing is
						// removed and msgAlreadySet is sent.
						if (plugin.isChild(sender.getName())) 
						{
							
							plugin.rmUser(sender.getName());
							sender.sendMessage(prefix + "Your age was set to " + (args[0].equalsIgnoreCase("child") ? "child" : "adult"));
					
						} else {
							
							sender.sendMessage(prefix + msgAlreadySet);

						}
					} else {
						sender.sendMessage(prefix + msgNoPerm);
					}
			
					return true;
				
				}
				
				else if (args[0].equalsIgnoreCase("list")) 
				{
					// Shows the chat form of the list, for example "children:  Ann Bob", with a
					// double space after the colon because each name carries a leading space.
					if (hasPermission(sender, "age.list")) 
					{
						sender.sendMessage(prefix + "children: " + plugin.getchildrenToSendChat());
					} else {
						sender.sendMessage(prefix + msgNoPerm);
					}
					
					return true;
					
				} 
				
				else if (args[0].equalsIgnoreCase("resync") || args[0].equalsIgnoreCase("sync")) 
				{
					if (hasPermission(sender, "age.resync")) {
						plugin.doSync(prefix, sender);
					} else {
						sender.sendMessage(prefix + msgNoPerm);
					}
					return true;
					
				} else if (args[0].equalsIgnoreCase("reload")) {
				
					if (hasPermission(sender, "age.reload")) {
						plugin.doReload(prefix, sender);
					} else {
						sender.sendMessage(prefix + msgNoPerm);
					}
				
					return true;
					
				}

			} else if (args.length == 2) {

				// Bukkit.getPlayer resolves the typed name to an online player. Later lookups use
				// the resolved player's name rather than args[0].
				boolean userIsOnline = Bukkit.getPlayer(args[0]) != null && Bukkit.getPlayer(args[0]).isOnline();

				if (hasPermission(sender, "age.other")) {
				
					if (userIsOnline) {
				
						// The age word is matched case-sensitively here, so "Child" counts as
						// invalid, unlike the one-argument form.
						if (!args[1].equals("adult") && !args[1].equals("child")) {
						
							{ sender.sendMessage(prefix + msgInvalidage); return true; }
					
						} else if (args[1].equals("child")) {
						
							if (plugin.isChild(Bukkit.getPlayer(args[0]).getName())) {
						
								{ sender.sendMessage(prefix + msgAlreadySet); return true; }
							
							} else {
						
								plugin.addUser(Bukkit.getPlayer(args[0]).getName());
								sender.sendMessage(
										prefix + "You have set " + args[0] + "'s age to " + "child");
							
								// The target is told who changed their age, after the sender gets
								// the confirmation.
								Bukkit.getPlayer(args[0]).sendMessage(
										prefix + "Your age was changed to " + (args[1].equalsIgnoreCase("child") ? "child" : "adult") + ChatColor.RESET + " by " + sender.getName());
						
								return true;
						
							}				
						} else if (args[1].equals("adult")) {
					
							if (!plugin.isChild(Bukkit.getPlayer(args[0]).getName())) {
								sender.sendMessage(
										prefix + msgAlreadySet);
							} else {
								// The name the server resolved, since a partial typed name matches no entry.
								plugin.rmUser(Bukkit.getPlayer(args[0]).getName());
								sender.sendMessage(
										prefix + "You have set " + args[0] + "'s age to " + "adult");
								if (userIsOnline) {
									// The sender gets no second notice when they are the target,
									// since they already received the confirmation above.
									if (Bukkit.getPlayer(args[0]) == sender) {
									
									} else {
								
										Bukkit.getPlayer(args[0]).sendMessage(prefix + "Your age was changed to " + (args[1].equalsIgnoreCase("child") ? "child" : "adult") + ChatColor.RESET + " by " + sender.getName());
							
									}
								
								}
							}
							return true;
						}
					} else { // !user is online
						sender.sendMessage(prefix + msgNotOnline);
					}
				} else { // !hasPermission
					sender.sendMessage(prefix + msgNoPerm);
				}
			
				// Only the not-online and no-permission paths fall through to here; every age
				// branch above returns on its own.
				return true;
				
			}
		}

		
		// Reached for zero arguments, for an unknown single argument such as "foo", and for
		// "adult" sent from a non-player, so Bukkit shows the usage message.
		return false;
	}
}
