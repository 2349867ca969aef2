/*
 * Saves a player's current inventory, armor and potion effects as a new kit through
 * Manager.setKit. It first checks that the sender is a player with permission who gave one kit
 * name.
 */
package me.zenratec.kitpvp.Commands;

import me.zenratec.kitpvp.KitPVP;
import me.zenratec.kitpvp.Manager.Manager;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PepsiSetKit implements CommandExecutor {

	KitPVP plugin;
	Manager manager;

	public PepsiSetKit(KitPVP plugin) {

		this.plugin = plugin;
		this.manager = new Manager(plugin);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {

		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED
					+ "You gotta be a player to execute this command, mate.");
			return true;
		}

		Player p = (Player) sender;

		// Only this label is handled; any other label falls through and returns true.
		if (commandLabel.equalsIgnoreCase("PEPSISETKIT")) {

			if (!p.isOp() && !p.hasPermission("PEPSIKITPVP.setkit")) {
				p.sendMessage(ChatColor.RED
						+ "You gotta have permission @PepsiKitPVP.setkit@ to execute this command, mate.".replace('@', '"'));
			}

			else {

				if (args.length != 1) {
					p.sendMessage(ChatColor.RED
							+ "Usage: /pepsisetkit <kit>");
					return true;
				}

				// Names are stored lower-case so that lookups from the other commands match
				// whatever case is typed.
				String kit = args[0].toLowerCase();

				// An existing kit is never overwritten here; it has to be removed first with the
				// remove command.
				if (manager.containsKit(kit)) {
					p.sendMessage(ChatColor.RED
							+ "That kit is already exists.");
					return true;
				}

				manager.setKit(p, kit);
				p.sendMessage(ChatColor.GREEN + kit.toUpperCase() + " kit has been set.");
			}
		}

		return true;
	}

}
