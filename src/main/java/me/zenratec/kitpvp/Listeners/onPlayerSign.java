/*
 * Turns a sign whose first line contains [pepsikitpvp], in any case, into a plugin sign, but only
 * for operators or holders of the create-sign permission.
 */
package me.zenratec.kitpvp.Listeners;

import me.zenratec.kitpvp.KitPVP;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;

public class onPlayerSign implements Listener {
	
	KitPVP plugin;

	public onPlayerSign(KitPVP plugin) {
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onSign(SignChangeEvent e) {
		
		if(e.getLine(0).toLowerCase().contains("[pepsikitpvp]")) {
			
			if(!e.getPlayer().isOp() && !e.getPlayer().hasPermission("PepsiKitPVP.createSign")) {
				e.getPlayer().sendMessage(ChatColor.RED + "You gotta have permission @PepsiKitPVP.createsign@ to execute this command, mate.".replace('@', '"'));
			} else {
				e.getPlayer().sendMessage(ChatColor.GREEN + "[PepsiKitPVP] Sign created.");
				// The ~ prefix is turned into a chat color code, so the header is rewritten in
				// color. Without permission, the line keeps its typed text.
				e.setLine(0, ChatColor.translateAlternateColorCodes('~', "~1[PepsiKitPvP]"));
			}
		}
	}
}
