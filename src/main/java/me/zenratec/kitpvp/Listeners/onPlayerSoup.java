/*
 * Lets a right-click with mushroom soup heal the player, swapping the soup for an empty bowl and
 * playing a sound.
 */
package me.zenratec.kitpvp.Listeners;

import me.zenratec.kitpvp.KitPVP;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class onPlayerSoup implements Listener {
	
	KitPVP plugin;

	public onPlayerSoup(KitPVP plugin) {
		
		this.plugin = plugin;
	}
	
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
	public void onSoup(PlayerInteractEvent e) {
		
		Player p = e.getPlayer();
		
		Action a = e.getAction();
		
		ItemStack is = p.getItemInHand();
		
		if((a == Action.RIGHT_CLICK_BLOCK || a == Action.RIGHT_CLICK_AIR) && is.getType() == Material.MUSHROOM_SOUP) {
		
			// At full health the soup is kept and nothing happens.
			if(p.getHealth() == p.getMaxHealth()) return;
			
			is.setType(Material.BOWL);
			// Heals 4 points, clamped to 20. At 18 of 20, 22 exceeds the maximum, so health
			// becomes 20; at 10 it becomes 14.
			p.setHealth(p.getHealth() + 4 > p.getMaxHealth() ? 20 : p.getHealth() + 4);
			p.getWorld().playSound(p.getLocation(), Sound.BURP, 0.5F, 2);
		}
	}
}
