/*
 * Starts a server in the test JVM with the built jar installed, waits for the plugin to enable,
 * then drives it only through commands and events run on the server thread. Players are mocks
 * whose inventory stubs share one slot array, so items the plugin places can be read back. Saved
 * kits are checked in config.yml on disk. All tests share one server and one config file, so each
 * uses its own kit and player names to stay independent of run order.
 */
package me.zenratec.kitpvp;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the built plug-in jar in a real Spigot 1.8.8 server started in this JVM, in target/server.
 * No game client can be had, so players are Mockito mocks; each test uses kits and players of its own.
 */
public class KitPVPServerTest {

	static Plugin plugin;
	static World world;

	@BeforeClass
	public static void startServer() throws Exception {
		new File("plugins").mkdirs();
		Files.copy(Paths.get("../PepsiKitPVP.jar"), Paths.get("plugins/PepsiKitPVP.jar"), StandardCopyOption.REPLACE_EXISTING);
		// Deleting the stored config makes the plugin start from its default file rather than kits
		// left by an earlier run.
		new File("plugins/PepsiKitPVP/config.yml").delete();
		// Offline mode lets mocked players with made-up names exist without authentication;
		// --noconsole keeps the server from reading the test's standard input.
		org.bukkit.craftbukkit.Main.main(new String[] {"--noconsole", "--online-mode", "false", "--host", "127.0.0.1"});
		// Polls every 100 ms for up to 1200 tries (120 seconds); Bukkit.getServer is null until
		// the server object exists. If the plugin never enables, this ends quietly and
		// enablesWithItsCommandsAndConfig fails.
		for (int i = 0; i < 1200 && (plugin == null || !plugin.isEnabled()); i++) {
			Thread.sleep(100);
			plugin = Bukkit.getServer() == null ? null : Bukkit.getPluginManager().getPlugin("PepsiKitPVP");
		}
		world = Bukkit.getWorlds().get(0);
	}

	static <T> T sync(Callable<T> task) throws Exception {
		// callSyncMethod runs the task on the main server thread at a later tick, and get blocks
		// the test thread for at most 30 seconds, throwing a TimeoutException after that;
		// commands, events and world access all go through here.
		return Bukkit.getScheduler().callSyncMethod(plugin, task).get(30, TimeUnit.SECONDS);
	}

	static void run(CommandSender sender, String command) throws Exception {
		// The boolean from dispatchCommand is dropped; tests judge the outcome by messages and
		// stubs.
		sync(() -> Bukkit.dispatchCommand(sender, command));
	}

	static void call(Event event) throws Exception {
		sync(() -> { Bukkit.getPluginManager().callEvent(event); return null; });
	}

	static void said(CommandSender sender, String text) {
		// Matches any message containing the text, so a message from an earlier step of the same
		// test also satisfies it.
		verify(sender, atLeastOnce()).sendMessage(contains(text));
	}

	static YamlConfiguration onDisk() {
		// Read straight from the file, not the plugin's in-memory config, so asserts see only what
		// was saved.
		return YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "config.yml"));
	}

	/** A mocked player whose inventory slots keep what is put in them. */
	static Player player(String name, boolean op, ItemStack... items) {
		Player p = mock(Player.class);
		PlayerInventory inv = mock(PlayerInventory.class);
		// Pads with nulls to 36 slots; getItem and setItem below share this array, so a kit given
		// by the plugin can be checked with getItem.
		ItemStack[] slots = Arrays.copyOf(items, 36);
		when(p.getName()).thenReturn(name);
		when(p.isOp()).thenReturn(op);
		when(p.getInventory()).thenReturn(inv);
		when(p.getItemInHand()).thenReturn(new ItemStack(Material.AIR));
		when(inv.getSize()).thenReturn(slots.length);
		when(inv.getItem(anyInt())).then(a -> slots[(int) a.getArgument(0)]);
		// Unstubbed calls keep Mockito defaults: hasPermission answers false unless stubbed,
		// getHelmet returns null.
		doAnswer(a -> slots[(int) a.getArgument(0)] = a.getArgument(1)).when(inv).setItem(anyInt(), any());
		return p;
	}

	/** An op who wears an iron helmet, has Speed II and saves all that with the given items as a kit. */
	static Player saveKit(String kit, ItemStack... items) throws Exception {
		Player p = player(kit + "saver", true, items);
		// The same helmet instance is returned each call, which lets a test change it after
		// saving.
		when(p.getInventory().getHelmet()).thenReturn(new ItemStack(Material.IRON_HELMET));
		when(p.getActivePotionEffects()).thenReturn(Arrays.asList(new PotionEffect(PotionEffectType.SPEED, 600, 1)));
		run(p, "pepsisetkit " + kit);
		return p;
	}

	@Test
	public void enablesWithItsCommandsAndConfig() {
		assertTrue(plugin.isEnabled());
		for (String name : new String[] {"pepsikitpvp", "kit", "pepsikit", "pk", "pepsisetkit", "pepsiremovekit"}) {
			PluginCommand command = Bukkit.getPluginCommand(name);
			assertSame(plugin, command.getPlugin());
			// Each command is handled by an executor other than the plugin object itself.
			assertNotSame(plugin, command.getExecutor());
		}
		assertTrue(new File(plugin.getDataFolder(), "config.yml").isFile());
	}

	@Test
	public void consoleGetsTheVersion() throws Exception {
		CommandSender console = mock(CommandSender.class);
		run(console, "pepsikitpvp");
		said(console, "version 1.0");
	}

	@Test
	public void kitWithoutArgumentListsKits() throws Exception {
		Player p = saveKit("listed", new ItemStack(Material.STONE));
		run(p, "kit");
		// Kit names are listed in upper case.
		verify(p).sendMessage(matches(".*Kits: .*LISTED.*"));
	}

	@Test
	public void setKitSavesToDiskAndRefuses() throws Exception {
		CommandSender console = mock(CommandSender.class);
		run(console, "pepsisetkit tank");
		said(console, "You gotta be a player");
		Player user = player("tankuser", false, new ItemStack(Material.STONE));
		run(user, "pepsisetkit tank");
		said(user, "PepsiKitPVP.setkit");
		Player op = player("tanksaver", true, new ItemStack(Material.IRON_SWORD));
		run(op, "pepsisetkit");
		said(op, "Usage: /pepsisetkit <kit>");
		assertFalse(onDisk().contains("kits.tank"));
		// Saved as "Tank" but stored under the lower-case key, and the repeat as "tank" is
		// refused, so names are matched without case.
		run(op, "pepsisetkit Tank");
		said(op, "TANK kit has been set.");
		assertEquals(Material.IRON_SWORD, onDisk().getItemStack("kits.tank.items.0").getType());
		run(op, "pepsisetkit tank");
		said(op, "That kit is already exists.");
	}

	@Test
	public void takeKitGivesEveryItemArmourAndEffectsOncePerLife() throws Exception {
		ItemStack arrows = new ItemStack(Material.ARROW, 5);
		// Slot 1 is left empty, so the bow goes to slot 0 and the arrows to slot 2.
		Player saver = saveKit("archer", new ItemStack(Material.BOW), null, arrows);
		// The saver's stacks change after saving, as when arrows are shot.
		arrows.setAmount(0);
		saver.getInventory().getHelmet().setAmount(0);
		Player user = player("archeruser", false);
		run(user, "kit archer");
		said(user, "PepsiKitPVP.kits.archer");
		// A refused player gets nothing in slot 0.
		assertNull(user.getInventory().getItem(0));
		Player p = player("archer", false);
		when(p.hasPermission("pepsikitpvp.kits.archer")).thenReturn(true);
		run(p, "kit Archer");
		said(p, "You have chose ARCHER kit.");
		assertEquals(new ItemStack(Material.BOW), p.getInventory().getItem(0));
		assertEquals(new ItemStack(Material.ARROW, 5), p.getInventory().getItem(2));
		verify(p.getInventory()).setHelmet(new ItemStack(Material.IRON_HELMET));
		verify(p).addPotionEffect(argThat(e -> e.getType().equals(PotionEffectType.SPEED) && e.getAmplifier() == 1));
		// The second take in the same life is refused even though the first succeeded.
		run(p, "kit archer");
		said(p, "You can take kits once per life.");
		run(p, "kit nothing");
		said(p, "nothing kit does not exist.");
	}

	@Test
	public void kitReadBackFromConfigGivesEveryItem() throws Exception {
		saveKit("ranger", new ItemStack(Material.DIAMOND_SWORD), null, new ItemStack(Material.ARROW, 5));
		// A config.yml may also hold a kit without a key for an empty slot, or without items.
		YamlConfiguration config = onDisk();
		// Removing key 1 leaves a gap between items 0 and 2; hermit gets armour but no items
		// section at all.
		config.set("kits.ranger.items.1", null);
		config.set("kits.hermit.armors.helmet", new ItemStack(Material.IRON_HELMET));
		config.save(new File(plugin.getDataFolder(), "config.yml"));
		// As after a restart: the kit is read back from config.yml.
		sync(() -> { plugin.reloadConfig(); return null; });
		Player p = player("ranger", true);
		run(p, "kit ranger");
		// Slot 2 is still filled although key 1 is missing.
		assertEquals(new ItemStack(Material.ARROW, 5), p.getInventory().getItem(2));
		verify(p.getInventory()).setHelmet(new ItemStack(Material.IRON_HELMET));
		Player hermit = player("hermit", true);
		run(hermit, "kit hermit");
		verify(hermit.getInventory()).setHelmet(new ItemStack(Material.IRON_HELMET));
	}

	@Test
	public void respawnLetsAPlayerTakeAKitAgain() throws Exception {
		Player p = saveKit("phoenix", new ItemStack(Material.STONE));
		run(p, "kit phoenix");
		run(p, "kit phoenix");
		said(p, "You can take kits once per life.");
		// After the respawn event the same player may take a kit again; times(2) counts the first
		// take and this one.
		call(new PlayerRespawnEvent(p, world.getSpawnLocation(), false));
		run(p, "kit phoenix");
		verify(p, times(2)).sendMessage(contains("You have chose PHOENIX kit."));
	}

	@Test
	public void removeKitDeletesFromDiskAndRefuses() throws Exception {
		Player op = saveKit("doomed", new ItemStack(Material.STONE));
		Player user = player("doomeduser", false);
		run(user, "pepsiremovekit doomed");
		said(user, "PepsiKitPVP.removekit");
		run(op, "pepsiremovekit");
		said(op, "Usage: /pepsiremovekit <kit>");
		run(op, "pepsiremovekit ghost");
		said(op, "GHOST kit does not exist.");
		assertTrue(onDisk().contains("kits.doomed"));
		run(op, "pepsiremovekit doomed");
		said(op, "DOOMED kit has been removed.");
		assertFalse(onDisk().contains("kits.doomed"));
	}

	@Test
	public void signWithTagGetsDarkBlueTagForPermittedPlayers() throws Exception {
		// getBlockAt touches the world, so it runs through sync; the event needs no real sign at
		// this block.
		Block block = sync(() -> world.getBlockAt(0, 100, 0));
		Player user = player("signuser", false);
		SignChangeEvent refused = new SignChangeEvent(block, user, new String[] {"[PepsiKitPVP]", "archer", "", ""});
		call(refused);
		said(user, "PepsiKitPVP.createsign");
		assertEquals("[PepsiKitPVP]", refused.getLine(0));
		// A first line that only contains the tag, in other case and with other text, is still
		// replaced by the dark blue tag.
		SignChangeEvent made = new SignChangeEvent(block, player("signmaker", true), new String[] {"x [pepsikitpvp]", "archer", "", ""});
		call(made);
		assertEquals(ChatColor.DARK_BLUE + "[PepsiKitPvP]", made.getLine(0));
	}

	@Test
	public void clickOnTaggedSignTakesItsKit() throws Exception {
		Block block = sync(() -> {
			Block b = world.getBlockAt(2, 100, 2);
			b.setType(Material.SIGN_POST);
			Sign sign = (Sign) b.getState();
			sign.setLine(0, ChatColor.DARK_BLUE + "[PepsiKitPvP]");
			sign.setLine(1, "archer");
			// update writes the new lines into the world, so the listener's fresh getState sees
			// them.
			sign.update();
			return b;
		});
		Player p = player("clicker", false);
		call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, null, block, BlockFace.NORTH));
		// The listener runs the pepsikitpvp command with the kit name rather than giving the kit
		// itself.
		verify(p).performCommand("pepsikitpvp archer");
		// A plain, differently cased tag must not run any command.
		sync(() -> { Sign sign = (Sign) block.getState(); sign.setLine(0, "[PepsiKitPVP]"); return sign.update(); });
		Player q = player("untaggedclicker", false);
		call(new PlayerInteractEvent(q, Action.RIGHT_CLICK_BLOCK, null, block, BlockFace.NORTH));
		verify(q, never()).performCommand(anyString());
	}

	/** The API has an int and a double getter under each health name, which Mockito's stubs mix up. */
	static abstract class HealthyPlayer implements Player {
		double health;
		public double getHealth() { return health; }
		public double getMaxHealth() { return 20; }
	}

	@Test
	public void soupHealsFourUpToTwentyAndLeavesABowl() throws Exception {
		ItemStack soup = new ItemStack(Material.MUSHROOM_SOUP);
		// CALLS_REAL_METHODS makes the two getters above read the health field, while other Player
		// methods stay stubbable.
		HealthyPlayer p = mock(HealthyPlayer.class, CALLS_REAL_METHODS);
		p.health = 20;
		when(p.getItemInHand()).thenReturn(soup);
		// Stubbed so these calls return the real world and spawn rather than null.
		when(p.getWorld()).thenReturn(world);
		when(p.getLocation()).thenReturn(world.getSpawnLocation());
		call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, soup, null, BlockFace.SELF));
		// At full health nothing is healed and the soup is not used up.
		verify(p, never()).setHealth(anyDouble());
		assertEquals(Material.MUSHROOM_SOUP, soup.getType());
		p.health = 10;
		call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, soup, null, BlockFace.SELF));
		// From 10, soup adds 4 to give 14, and the same ItemStack turns into a bowl.
		verify(p).setHealth(14.0);
		assertEquals(Material.BOWL, soup.getType());
		soup.setType(Material.MUSHROOM_SOUP);
		p.health = 18;
		// A right click on a block works too; from 18, 18 + 4 = 22 is capped at the maximum of 20.
		call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, soup, sync(() -> world.getBlockAt(0, 1, 0)), BlockFace.UP));
		verify(p).setHealth(20.0);
	}
}
