/*
 * Runs a player's kit command when they right-click a sign whose first line is the dark blue kit
 * tag, passing the sign's second line as the kit name.
 */
package me.zenratec.kitpvp.Listeners;

import me.zenratec.kitpvp.KitPVP;

import org.bukkit.ChatColor;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class onPlayerClick implements Listener {
	
	KitPVP plugin;

	public onPlayerClick(KitPVP plugin) {
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onClick(PlayerInteractEvent e) {
		
		// Any other action is dropped here, so getClickedBlock below always has a block.
		if(e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
		
		BlockState state = e.getClickedBlock().getState();
		
		if(!(state instanceof Sign)) return;
		
		Sign sign = (Sign) state;
		
		// Only signs tagged by onPlayerSign are kit signs; the kit command keeps its permission and
		// once-per-life rules.
		if(sign.getLine(0).equals(ChatColor.translateAlternateColorCodes('~', "~1[PepsiKitPvP]"))) {
			e.getPlayer().performCommand("pepsikitpvp " + sign.getLine(1));
		}
	}
}
