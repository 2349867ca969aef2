/*
 * Plugin entry point. On enable it registers the listeners, wires the command classes to their
 * command names and makes sure a config file exists; on disable it only logs.
 */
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

		Bukkit.getPluginManager().registerEvents(new onPlayerSoup(this), this);
		
		Bukkit.getPluginManager().registerEvents(new onPlayerSign(this), this);
		
		Bukkit.getPluginManager().registerEvents(new onPlayerClick(this), this);
		
		// One PepsiKitPVP instance serves as both the respawn listener and the executor for all
		// four kit names, because its took list must be shared. Separate instances would never
		// clear each other's records.
		PepsiKitPVP kitCommand = new PepsiKitPVP(this);
		Bukkit.getPluginManager().registerEvents(kitCommand, this);
		this.getCommand("PepsiKitPVP").setExecutor(kitCommand);
		this.getCommand("KIT").setExecutor(kitCommand);
		this.getCommand("PepsiKit").setExecutor(kitCommand);
		this.getCommand("PK").setExecutor(kitCommand);
		
		this.getCommand("PepsiRemoveKit").setExecutor(new PepsiRemoveKit(this));
		
		this.getCommand("PepsiSetKit").setExecutor(new PepsiSetKit(this));
		
		// copyDefaults merges the defaults bundled with the plugin into the loaded config, and
		// saveDefaultConfig writes config.yml only if it does not already exist.
		this.getConfig().options().copyDefaults(true);
		
		this.saveDefaultConfig();
	}

	public void onDisable() {

		Bukkit.getServer().getConsoleSender()
				.sendMessage(ChatColor.RED + "[PepsiKitPVP] Plugin has been disabled v" + this.getDescription().getVersion() + ", made by KitDev.");
	}
}
