package me.zenratec.kitpvp;

import me.zenratec.kitpvp.Commands.PepsiKitPVP;
import me.zenratec.kitpvp.Commands.PepsiRemoveKit;
import me.zenratec.kitpvp.Commands.PepsiSetKit;
import me.zenratec.kitpvp.Listeners.onPlayerClick;
import me.zenratec.kitpvp.Listeners.onPlayerSign;
import me.zenratec.kitpvp.Listeners.onPlayerSoup;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class KitPVP extends JavaPlugin {

	public void onEnable() {

		Bukkit.getServer().getConsoleSender()
				.sendMessage(ChatColor.GREEN + "[PepsiKitPVP] Plugin has been enabled v" + this.getDescription().getVersion() + ", made by KitDev.");

		// Each command and listener builds its own Manager, but all read the same plugin config,
		// so kits saved by one are seen by the others.
		onPlayerSoup listener1 = new onPlayerSoup(this);
		Bukkit.getPluginManager().registerEvents(listener1, this);
		
		onPlayerSign listener3 = new onPlayerSign(this);
		Bukkit.getPluginManager().registerEvents(listener3, this);
		
		onPlayerClick listener4 = new onPlayerClick(this);
		Bukkit.getPluginManager().registerEvents(listener4, this);
		
		PepsiKitPVP commands1 = new PepsiKitPVP(this);
		// This class is also a listener, so it must be registered for events as well as set as
		// executor; otherwise the once-per-life list is never cleared on respawn.
		Bukkit.getPluginManager().registerEvents(commands1, this);
		this.getCommand("PepsiKitPVP").setExecutor(commands1);
		this.getCommand("KIT").setExecutor(commands1);
		this.getCommand("PepsiKit").setExecutor(commands1);
		this.getCommand("PK").setExecutor(commands1);
		
		PepsiRemoveKit commands2 = new PepsiRemoveKit(this);
		this.getCommand("PepsiRemoveKit").setExecutor(commands2);
		
		PepsiSetKit commands3 = new PepsiSetKit(this);
		this.getCommand("PepsiSetKit").setExecutor(commands3);
		
		// Runs after registration; kits are read lazily from config, so commands issued later
		// still see the copied defaults.
		this.getConfig().options().copyDefaults(true);
		
		this.saveDefaultConfig();
	}

	public void onDisable() {

		Bukkit.getServer().getConsoleSender()
				.sendMessage(ChatColor.RED + "[PepsiKitPVP] Plugin has been disabled v" + this.getDescription().getVersion() + ", made by KitDev.");
	}
}
