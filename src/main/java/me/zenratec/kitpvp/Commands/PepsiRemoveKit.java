/*
 * Deletes a stored kit. After a permission check and a single kit-name argument, it removes the
 * kit's whole section from the plugin config and writes the file back.
 */
package me.zenratec.kitpvp.Commands;

import me.zenratec.kitpvp.KitPVP;
import me.zenratec.kitpvp.Manager.Manager;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class PepsiRemoveKit implements CommandExecutor {

	KitPVP plugin;
	Manager manager;

	public PepsiRemoveKit(KitPVP plugin) {
		this.plugin = plugin;
		this.manager = new Manager(plugin);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {

		if (commandLabel.equalsIgnoreCase("PepsiRemoveKit")) {

			if (!sender.isOp()
					&& !sender.hasPermission("PepsiKitPVP.removekit")) {
				sender.sendMessage(ChatColor.RED + "You gotta have permission @PepsiKitPVP.removekit@ to execute this command, mate.".replace('@', '"'));
			} else {

				if (args.length != 1) {
					sender.sendMessage(ChatColor.RED
							+ "Usage: /pepsiremovekit <kit>");
					return true;
				}

				// The name is lower-cased to match how kits are stored, so the argument is
				// case-insensitive.
				String kit = args[0].toLowerCase();

				if (!manager.containsKit(kit)) {
					sender.sendMessage(ChatColor.RED + kit.toUpperCase() + " kit does not exist.");
					return true;
				}

				// Setting the path to null drops the kit's items, armor and potion entries
				// together, and saveConfig then writes the removal to disk.
				this.plugin.getConfig().set("kits." + kit, null);

				this.plugin.saveConfig();
				sender.sendMessage(ChatColor.GREEN + kit.toUpperCase() + " kit has been removed.");
			}
		}
		
		return true;
	}
}
