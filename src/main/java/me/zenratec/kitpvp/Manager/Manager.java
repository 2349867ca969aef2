/*
 * Stores kits in the plugin config and applies them to players. setKit writes a player's inventory
 * slots, four armor pieces and active potion effects under kits.<name>. getKit reads the same
 * paths back onto a player, clearing their potion effects first. Each command class builds its own
 * Manager, but all of them read and write the one config object held by the plugin, so a kit saved
 * by one is seen by the others.
 */
package me.zenratec.kitpvp.Manager;

import me.zenratec.kitpvp.KitPVP;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Manager {
	
	KitPVP plugin;
	
	public Manager(KitPVP plugin) {
		this.plugin = plugin;
	}
	
	public void getKit(Player p, String kit) {
		
		PlayerInventory inv = p.getInventory();
		
		// Slots are read in order from 0; a missing slot is skipped and the player's item there is
		// left as is.
		for (int i = 0; i < inv.getSize(); i++) {
			
			ItemStack is = getConfig().getItemStack("kits." + kit
					+ ".items." + i);

			if (is == null)
				continue;

			inv.setItem(i, is);
		}
		
		// setKit writes -1 for an empty armor slot. A stored item is not an int, so getInt falls
		// back to 0 and passes this check. A kit without the key, or with -1, leaves the worn
		// piece as it is.
		if(getConfig().contains("kits." + kit + ".armors.helmet") && getConfig().getInt(
				"kits." + kit + ".armors.helmet") != -1) {
			ItemStack helmet = getConfig().getItemStack("kits." + kit + ".armors.helmet");
			inv.setHelmet(helmet);
		}
		
		if(getConfig().contains("kits." + kit + ".armors.chestplate") && getConfig().getInt(
				"kits." + kit + ".armors.chestplate") != -1) {
			ItemStack chest = getConfig().getItemStack("kits." + kit + ".armors.chestplate");
			inv.setChestplate(chest);
		}
		
		if(getConfig().contains("kits." + kit + ".armors.leggings") && getConfig().getInt(
				"kits." + kit + ".armors.leggings") != -1) {
			ItemStack leg = getConfig().getItemStack("kits." + kit + ".armors.leggings");
			inv.setLeggings(leg);
		}
		
		if(getConfig().contains("kits." + kit + ".armors.boots") && getConfig().getInt(
				"kits." + kit + ".armors.boots") != -1) {
			ItemStack boots = getConfig().getItemStack("kits." + kit + ".armors.boots");
			inv.setBoots(boots);
		}
		
		// Current effects are removed even when the kit has no potions section, so taking any kit
		// resets effects.
		for(PotionEffect cleared : p.getActivePotionEffects()) {
			
			p.removePotionEffect(cleared.getType());
		}
		
		if(!getConfig().contains("kits." + kit + ".potions"))
			return;
		
		for(String potn : getConfig().getConfigurationSection("kits." + kit
				+ ".potions").getKeys(true)) {
			
			// Nested keys such as "SPEED.duration" are read below via the effect name
			if(potn.contains(".")) continue;
			
			// Duration and amplifier come from the nested keys. For example,
			// potions.SPEED.duration 600 with amplifier 1 gives Speed for 600 ticks at level two.
			PotionEffect effect = 
					new PotionEffect(PotionEffectType
					.getByName(potn), 
					getConfig().getInt(
					"kits." + kit + ".potions." + 
					potn + ".duration"), 
					getConfig().getInt("kits." + kit
					+ ".potions." + potn + ".amplifier"));
			
			p.addPotionEffect(effect);
			
		}
		
	}
	
	/**
	 * True for any value at kits.<name>, so a kit counts as existing once setKit has written any
	 * key under it.
	 */
	public boolean containsKit(String kit) {
		return getConfig().contains("kits." + kit);
	}
	
	
	public FileConfiguration getConfig() {
		return plugin.getConfig();
	}
	
	public void saveConfig() {
		this.plugin.saveConfig();
	}
	
	public void setKit(Player p, String kit) {
		
		PlayerInventory inventory = p.getInventory();
		
		for(int i = 0; i < inventory.getSize(); i++) {
			
			
			ItemStack is = inventory.getItem(i);
			
			// Empty slots are written as air, so slot numbers stay contiguous for getKit's loop; copies
			// keep the kit from changing with the player's inventory.
			getConfig().set("kits." + kit + ".items." + i, is == null ? new ItemStack(Material.AIR) : is.clone());
			
			
		}
		
		// -1 marks an empty armor slot
		if(inventory.getHelmet() == null)
			getConfig().set("kits." + kit + ".armors.helmet", -1);
		else
			getConfig().set("kits." + kit + ".armors.helmet", inventory.getHelmet().clone());
		
		if(inventory.getChestplate() == null)
			getConfig().set("kits." + kit + ".armors.chestplate", -1);
		else 
			getConfig().set("kits." + kit + ".armors.chestplate", inventory.getChestplate().clone());
		
		if(inventory.getLeggings() == null)
			getConfig().set("kits." + kit + ".armors.leggings", -1);
		else
			getConfig().set("kits." + kit + ".armors.leggings", inventory.getLeggings().clone());
		
		if(inventory.getBoots() == null)
			getConfig().set("kits." + kit + ".armors.boots", -1);
		else
			getConfig().set("kits." + kit + ".armors.boots", inventory.getBoots().clone());
		
		// With no active effects nothing is written under potions, and getKit then only clears the
		// player's effects.
		if(p.getActivePotionEffects().isEmpty()) {
			saveConfig();
			return;
		}
		
		// Effects are keyed by type name, and the duration stored is what remains at save time,
		// not the original length.
		for(PotionEffect potion : p.getActivePotionEffects()) {
			
			getConfig().set("kits." + kit + ".potions." + potion.getType().getName() + ".duration", 
					potion.getDuration());
			
			getConfig().set("kits." + kit + ".potions." + potion.getType().getName() + ".amplifier",
					potion.getAmplifier());
		}
		
		saveConfig();
	}

}
