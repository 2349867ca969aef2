/*
 * Handles the kit-taking commands. A player names a kit, and the command checks that it exists in
 * the config, checks permission and a once-per-life rule, then hands the player to Manager to load
 * the stored items and effects. The once-per-life rule rests on the took list, which onCommand
 * fills and onRespawn empties, so both must run on the same instance. Console senders only get a
 * version line. Players who don't give exactly one argument get the list of kit names.
 */
package me.zenratec.kitpvp.Commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.zenratec.kitpvp.KitPVP;
import me.zenratec.kitpvp.Manager.Manager;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;

public class PepsiKitPVP implements CommandExecutor, Listener {

	KitPVP plugin;
	Manager manager;

	public PepsiKitPVP(KitPVP plugin) {

		this.plugin = plugin;
		this.manager = new Manager(plugin);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {

		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.GREEN
					+ "[PepsiKitPVP] Plugin is enabeled, version " + this.plugin.getDescription().getVersion()+ ", developed by KitDev.");
			sender.sendMessage(ChatColor.GREEN
					+ "- Download the plugin from: http://example.com/");
			return true;
		}

		Player p = (Player) sender;
		
		// The executor is bound to four command names; any other label is ignored and still
		// reported as success.
		if (!(commandLabel.equalsIgnoreCase("PepsiKitPVP")
				|| commandLabel.equalsIgnoreCase("PepsiKit")
				|| commandLabel.equalsIgnoreCase("Kit") || commandLabel.equalsIgnoreCase("PK"))) {
			return true;
		}

		if (args.length != 1) {

			sender.sendMessage(ChatColor.GREEN
					+ "[PepsiKitPVP] Plugin is enabled, version " + this.plugin.getDescription().getVersion()+ ", developed by KitDev.");
			
			// Only top-level keys are listed, so kits pvp and archer print as [PVP, ARCHER].
			Set<String> kits = this.plugin.getConfig().getConfigurationSection("kits").getKeys(false);
		
			sender.sendMessage(ChatColor.GREEN
					+ "Kits: " + ChatColor.RED +
					kits.toString().toUpperCase());
			return true;
		}

		// The set command stores kits under lower-case names, so /kit Archer looks up archer.
		String kit = args[0].toLowerCase();

		if (this.manager.containsKit(kit)) {
			if(!p.hasPermission("pepsikitpvp.kits." + kit) && !p.isOp()) {
				p.sendMessage(ChatColor.RED
						+ ("You gotta have permission @PepsiKitPVP.kits." + kit + "@ to execute this command, mate.").replace('@', '"'));
				return true;
			}
			
			if(this.took.contains(p.getName())) {
				p.sendMessage(ChatColor.RED
						+ "You can take kits once per life.");
				return true;
			}
			
			manager.getKit(p, kit);
			// The name is recorded only after the kit is given, and onRespawn clears it again.
			took.add(p.getName());
			p.sendMessage(ChatColor.GREEN
					+ "[PepsiKitPVP] You have chose " + kit.toUpperCase() + " kit.");
		} else {

			p.sendMessage(ChatColor.RED + kit + " kit does not exist.");
		}

		return true;
	}
	
	public List<String> took = new ArrayList<String>();
	
	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = false)
	public void onRespawn(PlayerRespawnEvent e) {
		
		Player p = e.getPlayer();
		
		took.remove(p.getName());
	}
}
