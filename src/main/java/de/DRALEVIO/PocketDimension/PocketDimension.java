/*
 * Runs a Bukkit plugin that builds bedrock-walled rooms at random spots in a configured world, one
 * per player, and records each one in playerdb.yml under the player's UUID. Commands under /pd
 * create, enter, share by key, and remove these rooms, and an iron-block-plus-gold-plate portal
 * sends players there by running those commands. Sign listeners stop non-admins from writing or
 * breaking "[Dimension]" signs, and they report the owner line when such a sign is clicked.
 * Messages, world name, coordinates and room sizes come from config.yml. Room records live in the
 * in-memory customConfig and are written to disk after each change and on disable.
 */
package de.DRALEVIO.PocketDimension;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Serves as plugin, event listener and Cancellable at once. isCancelled always answers false and
 * setCancelled ignores its argument, so the listeners cancel the Bukkit events they receive rather
 * than this object.
 */
public class PocketDimension extends JavaPlugin implements Listener, Cancellable {
	/**
	 * Per-player room records: under each UUID string it holds hasDimension, height, width,
	 * lenght, x, y, z and an optional key. It is loaded lazily by getCustomConfig.
	 */
	private FileConfiguration customConfig = null;
	/**
	 * Backing file for customConfig. Whichever of reloadCustomConfig or saveDefaultConfig runs
	 * first while it is null fixes which file is used.
	 */
	private File customConfigFile = null;

	/**
	 * Help text with '&' colour codes; the /pd lines do not list setkey or visit.
	 */
	String help = "&2------------------[PocketDimension]------------------\n" + "&2/pd  -  &1help\n" + "&2/pd create  -  &1creates a Dimension\n"
			+ "&2/pd remove" + "  -  &1Removes a Dimension\n" + "&2/pd home  - &1Teleport to your Dimension\n" + "&4[Admin Commands]---------------\n"
			+ "&2/pd a_tpDimension [Player]"
			+ "  -  &1Teleports to Players Dimension\n" + "&2/pd a_remove [Player]"
			+ "  -  &1Removes the Dimension of a Player";

	/**
	 * Translated once, when the plugin instance is constructed, so later edits to help are not
	 * reflected.
	 */
	String coloredHelp = ChatColor.translateAlternateColorCodes('&', help);

	/**
	 * Re-reads playerdb.yml from disk, replacing any unsaved in-memory changes. It then layers the
	 * bundled customConfig.yml resource, if present, as defaults for missing keys.
	 */
	public void reloadCustomConfig() {
		if (this.customConfigFile == null) {
			this.customConfigFile = new File(getDataFolder(), "playerdb.yml");
		}
		this.customConfig = YamlConfiguration.loadConfiguration(this.customConfigFile);

		InputStream defConfigStream = getResource("customConfig.yml");
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			this.customConfig.setDefaults(defConfig);
		}
	}

	/**
	 * Lazy accessor: the first call loads from disk and later calls return the same object, so all
	 * readers and writers share one instance.
	 */
	public FileConfiguration getCustomConfig() {
		if (this.customConfig == null) {
			reloadCustomConfig();
		}
		return this.customConfig;
	}

	/**
	 * Does nothing until the config has been loaded. An IOException is only logged, so a failed
	 * write loses in-memory changes at the next reload.
	 */
	public void saveCustomConfig() {
		if ((this.customConfig == null) || (this.customConfigFile == null)) {
			return;
		}
		try {
			getCustomConfig().save(this.customConfigFile);
		} catch (IOException ex) {
			System.out.println("[PocketDimension] Fatal Save Error!");
		}
	}

	/**
	 * Overrides the JavaPlugin method of the same name. If no file was chosen yet it points
	 * customConfigFile at customConfig.yml and copies the bundled resource there when absent.
	 */
	public void saveDefaultConfig() {
		if (this.customConfigFile == null) {
			this.customConfigFile = new File(getDataFolder(), "customConfig.yml");
		}
		if (!this.customConfigFile.exists()) {
			saveResource("customConfig.yml", false);
		}
	}

	@Override
	public void onEnable() {
		// Writes config.yml with any missing default keys filled in, so the getString lookups used
		// for messages find values.
		getConfig().options().copyDefaults(true);
		saveConfig();

		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		// Creates an empty playerdb.yml so the first load and save have a file to work on.
		File players = new File(getDataFolder(), "playerdb.yml");

		if (!players.exists()) {
			try {
				players.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Loads the room records, then writes them back at once.
		getCustomConfig();
		saveCustomConfig();
		System.out.println("[PocketDimension] Successful loaded all Dimensions and Player Files!");
	}

	/**
	 * Guards owner signs: admins get a notice and the break proceeds, while anyone else has the
	 * break cancelled.
	 */
	@EventHandler
	public void onBlockBreak(BlockBreakEvent event) {
		String msg_prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("prefix"));
		String msg_noremove = ChatColor.translateAlternateColorCodes('&', getConfig().getString("noremove"));
		Player p = event.getPlayer();
		Block bl = event.getBlock();
		if (bl.getState() instanceof Sign) {
			Sign sg = (Sign) bl.getState();
			// Case-sensitive contains check, unlike the case-insensitive check in onSignChange.
			if (sg.getLine(0).contains("[Dimension]")) {
				if (p.hasPermission("PocketDimension.admin")) {
					p.sendMessage(msg_prefix + ChatColor.YELLOW + "You removed the Identification-Sign of this Dimension!");
				} else {
					p.sendMessage(msg_prefix + msg_noremove);
					event.setCancelled(true);
				}
			}
		}
	}

	/**
	 * Right-clicking a sign whose first two lines are "[Dimension]" and "Owner:" (any case) sends
	 * the clicker the third line after the configured Dimensionname text.
	 */
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			Block clicked = event.getClickedBlock();
			if (clicked.getState() instanceof Sign) {
				Sign sign = (Sign) clicked.getState();
				if ((sign.getLine(0).equalsIgnoreCase("[Dimension]")) && (sign.getLine(1).equalsIgnoreCase("Owner:"))) {
					String msg_prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("prefix"));
					String msg_Dimensionname = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Dimensionname"));
					Player p = event.getPlayer();
					p.sendMessage(msg_prefix + msg_Dimensionname + ChatColor.BOLD + " " + sign.getLine(2));
				}
			}
		}
	}

	/**
	 * Runs when sign text is set. A first line containing "[dimension]" in any case is only warned
	 * about for admins and overwritten for everyone else.
	 */
	@EventHandler
	public void onSignChange(SignChangeEvent e) {
		String msg_prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("prefix"));
		String msg_illegalsigntext = ChatColor.translateAlternateColorCodes('&', getConfig().getString("illegalsigntext"));
		Player p = e.getPlayer();
		if (e.getLine(0).toLowerCase(Locale.ROOT).contains("[dimension]")) {
			if (p.hasPermission("PocketDimension.admin")) {
				p.sendMessage(msg_prefix + "It's not recommenced to put \"[Dimension]\" on a Sign!");
			} else {
				// Replacing the line rather than cancelling still lets the sign be placed, but
				// without the marker.
				e.setLine(0, "._._.");
				p.sendMessage(msg_prefix + msg_illegalsigntext);
			}
		}
	}

	/**
	 * Flushes room records on shutdown, since setkey is the only command that is not followed by
	 * an immediate save.
	 */
	@Override
	public void onDisable() {
		System.out.println("[PocketDimension] Saving ...");
		saveCustomConfig();
		System.out.println("[PocketDimension] Successful saved all Dimensions and Player Files!");
	}

	/**
	 * Portal: stepping on a gold pressure plate that sits on an iron block sends the player to
	 * their room, or creates one if they have none. Both go through dispatchCommand, so permission
	 * checks in onCommand still apply.
	 */
	@EventHandler
	public void Portal(PlayerInteractEvent ev) {
		if ((ev.getAction().equals(Action.PHYSICAL)) && (ev.getClickedBlock().getType() == Material.GOLD_PLATE)) {
			Location loc = ev.getClickedBlock().getLocation();
			// Looks one block below the plate.
			loc.setY(loc.getY() - 1.0D);
			Block under = loc.getBlock();
			if (under.getType() == Material.IRON_BLOCK) {
				if (getCustomConfig().getBoolean(ev.getPlayer().getUniqueId() + ".hasDimension")) {
					Bukkit.dispatchCommand(ev.getPlayer(), "pd home");
				} else {
					Bukkit.dispatchCommand(ev.getPlayer(), "pd create");
				}
			}
		}
	}

	/**
	 * Handles /pd and its subcommands. Every message is read from config.yml on each call, so
	 * edits take effect after a config reload. It returns false for a bare non-/pd command, for an
	 * unknown subcommand, for a_tpDimension on a UUID without a room, and for a_remove without
	 * admin permission.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandlabel, String[] args) {
		String msg_prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("prefix"));
		String msg_nospace = ChatColor.translateAlternateColorCodes('&', getConfig().getString("nospace"));
		String msg_noperms = ChatColor.translateAlternateColorCodes('&', getConfig().getString("noperms"));
		String msg_newDimension = ChatColor.translateAlternateColorCodes('&', getConfig().getString("newDimension"));
		String msg_noDimension = ChatColor.translateAlternateColorCodes('&', getConfig().getString("noDimension"));
		String msg_reallyremove = ChatColor.translateAlternateColorCodes('&', getConfig().getString("reallyremove"));
		String msg_removed = ChatColor.translateAlternateColorCodes('&', getConfig().getString("removed"));
		String msg_nopermsorDimension = ChatColor.translateAlternateColorCodes('&', getConfig().getString("nopermsorDimension"));

		if (cmd.getName().equalsIgnoreCase("pd")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage("You have to be a Player");
			} else {
				Player p = (Player) sender;
				// No arguments shows the help text.
				if (args.length == 0) {
					p.sendMessage(this.coloredHelp);
					return true;
				}
				// create only proceeds when the player has no room. The location is picked before
				// the size permission is checked, and createDimension may still reject it for lack
				// of space.
				if (args[0].equalsIgnoreCase("create")) {
					if (!getCustomConfig().getBoolean(p.getUniqueId() + ".hasDimension")) {
						int y = getConfig().getInt("yaxis");

						int x1 = getConfig().getInt("random.x.from");

						int x2 = getConfig().getInt("random.x.to");

						int z1 = getConfig().getInt("random.z.from");

						int z2 = getConfig().getInt("random.z.to");

						// random position within the configured x/z range
						int x_mix = Math.min(x1, x2) + (int) Math.round(-0.5D + (1 + Math.abs(x1 - x2)) * Math.random());
						// Example: from 10 to 20 gives 1+10=11 slots. -0.5 + 11*random spans -0.5
						// to just under 10.5, which rounds to 0..10, so the result is 10..20
						// inclusive, whichever bound is larger.
						int z_mix = Math.min(z1, z2) + (int) Math.round(-0.5D + (1 + Math.abs(z1 - z2)) * Math.random());

						Location l = new Location(Bukkit.getWorld(getConfig().getString("world")), x_mix, y, z_mix);
						World w = Bukkit.getWorld(getConfig().getString("world"));
						// The largest size permission wins, because size3 is tested first. Size
						// keys are read under the spelling "lenght".
						if (p.hasPermission("PocketDimension.create.size3")) {
							createDimension(getConfig().getInt("sizes.size3.width"), getConfig().getInt("sizes.size3.height"), getConfig().getInt("sizes.size3.lenght"), l, w, p,
									msg_prefix + msg_nospace, msg_prefix + msg_newDimension);
							return true;
						}
						if (p.hasPermission("PocketDimension.create.size2")) {
							createDimension(getConfig().getInt("sizes.size2.width"), getConfig().getInt("sizes.size2.height"), getConfig().getInt("sizes.size2.lenght"), l, w, p,
									msg_prefix + msg_nospace, msg_prefix + msg_newDimension);
							return true;
						}
						if (p.hasPermission("PocketDimension.create.size1")) {
							createDimension(getConfig().getInt("sizes.size1.width"), getConfig().getInt("sizes.size1.height"), getConfig().getInt("sizes.size1.lenght"), l, w, p,
									msg_prefix + msg_nospace, msg_prefix + msg_newDimension);
							return true;
						}
						p.sendMessage(msg_prefix + msg_noperms);
						return true;
					}
					p.sendMessage(msg_prefix + msg_nopermsorDimension);
					return true;
				}

				// Stores a free-text key on the player's own record that visit compares against.
				// It needs exactly one argument after setkey.
				if (args[0].equalsIgnoreCase("setkey")) {
					if (args.length == 2) {
						if (p.hasPermission("PocketDimension.setkey")) {
							if (getCustomConfig().getBoolean(p.getUniqueId() + ".hasDimension")) {
								getCustomConfig().set(p.getUniqueId() + ".key", args[1]);
								p.sendMessage(msg_prefix + ChatColor.YELLOW + "Your key of your base is now " + args[1]);
								p.sendMessage(msg_prefix + ChatColor.YELLOW + "People knowing this key can now enter your dimension!");
								saveCustomConfig();
								return true;
							}
							p.sendMessage(msg_prefix + msg_noDimension);
							return true;
						}
						p.sendMessage(msg_prefix + msg_noperms);
						return true;
					}
					p.sendMessage(msg_prefix + ChatColor.YELLOW + "Do /pd setkey [password]");
					return true;
				}
				// visit needs the owner name and key. The owner must be online, because the UUID
				// is resolved with Bukkit.getPlayer.
				if (args[0].equalsIgnoreCase("visit")) {
					if (args.length == 3) {
						if (p.hasPermission("PocketDimension.visit")) {
							if (Bukkit.getPlayer(args[1]) != null && Bukkit.getPlayer(args[1]).isOnline()) {
								String key = getCustomConfig().getString(Bukkit.getPlayer(args[1]).getUniqueId() + ".key");
								// Exact, case-sensitive match. If the owner never set a key, the
								// stored value is null and nothing matches.
								if (args[2].equals(key)) {
									if (getCustomConfig().getBoolean(Bukkit.getPlayer(args[1]).getUniqueId() + ".hasDimension")) {
										// Arrival point is the room's stored corner plus half the
										// stored width and length, one block above the floor. This
										// is the same formula home and a_tpDimension use.
										int x = getCustomConfig().getInt(Bukkit.getPlayer(args[1]).getUniqueId() + ".x")
												+ getCustomConfig().getInt(Bukkit.getPlayer(args[1]).getUniqueId() + ".width") / 2;
										int y = getCustomConfig().getInt(Bukkit.getPlayer(args[1]).getUniqueId() + ".y") + 1;
										int z = getCustomConfig().getInt(Bukkit.getPlayer(args[1]).getUniqueId() + ".z")
												+ getCustomConfig().getInt(Bukkit.getPlayer(args[1]).getUniqueId() + ".lenght") / 2;
										Location loc = new Location(Bukkit.getWorld(getConfig().getString("world")), x, y, z);
										p.teleport(loc);
										Bukkit.getPlayer(args[1]).sendMessage(msg_prefix + ChatColor.YELLOW + "The Player " + p.getName() + " has entered your dimension using your key!");
										p.sendMessage(msg_prefix + ChatColor.YELLOW + "Welcome to the dimension of " + Bukkit.getPlayer(args[1]).getName());
										return true;
									}
									p.sendMessage(msg_prefix + ChatColor.YELLOW + "The key is matching but this player does not have a dimension!");
									return true;
								}
								p.sendMessage(msg_prefix + ChatColor.YELLOW + "The key does not match!");
								return true;
							}
							p.sendMessage(msg_prefix + ChatColor.YELLOW + "The player has to be online!");
							return true;
						}
						p.sendMessage(msg_prefix + msg_noperms);
						return true;
					}
					p.sendMessage(msg_prefix + ChatColor.YELLOW + "Do /pd visit [player] [password]");
					return true;
				}
				if (args[0].equalsIgnoreCase("home")) {
					if (p.hasPermission("PocketDimension.home")) {
						if (getCustomConfig().getBoolean(p.getUniqueId() + ".hasDimension")) {
							int x = getCustomConfig().getInt(p.getUniqueId() + ".x") + getCustomConfig().getInt(p.getUniqueId() + ".width") / 2;
							int y = getCustomConfig().getInt(p.getUniqueId() + ".y") + 1;
							int z = getCustomConfig().getInt(p.getUniqueId() + ".z") + getCustomConfig().getInt(p.getUniqueId() + ".lenght") / 2;
							Location loc = new Location(Bukkit.getWorld(getConfig().getString("world")), x, y, z);
							p.teleport(loc);
							return true;
						}
						p.sendMessage(msg_prefix + msg_noDimension);
						return true;
					}
					p.sendMessage(msg_prefix + msg_noperms);
					return true;
				}
				// Admin teleport keyed by a raw UUID string rather than a name, so it works for
				// offline owners.
				if (args[0].equalsIgnoreCase("a_tpDimension")) {
					if (args.length != 2) {
						p.sendMessage(msg_prefix + ChatColor.YELLOW + "Do /pd a_tpDimension [Player UUID]");
						return true;
					}
					if (!p.hasPermission("PocketDimension.admin")) {
						p.sendMessage(msg_prefix + msg_noperms);
						return true;
					}
					if (getCustomConfig().getBoolean(args[1] + ".hasDimension")) {
						int x = getCustomConfig().getInt(args[1] + ".x") + getCustomConfig().getInt(args[1] + ".width") / 2;
						int y = getCustomConfig().getInt(args[1] + ".y") + 1;
						int z = getCustomConfig().getInt(args[1] + ".z") + getCustomConfig().getInt(args[1] + ".lenght") / 2;
						Location loc = new Location(Bukkit.getWorld(getConfig().getString("world")), x, y, z);
						p.teleport(loc);
						p.sendMessage(msg_prefix + ChatColor.YELLOW + "Sucessfully teleportet to " + args[1]);
						return true;
					}
				} else {
					// remove only asks for confirmation; the actual deletion happens in
					// removeaccept.
					if (args[0].equalsIgnoreCase("remove")) {
						if (p.hasPermission("PocketDimension.remove")) {
							p.sendMessage(msg_prefix + msg_reallyremove);
							return true;
						}
						p.sendMessage(msg_prefix + msg_noperms);
						return true;
					}
					if (args[0].equalsIgnoreCase("removeaccept")) {
						if (p.hasPermission("PocketDimension.remove")) {
							if (getCustomConfig().getBoolean(p.getUniqueId() + ".hasDimension")) {
								Location loc = new Location(Bukkit.getWorld(getConfig().getString("world")), getCustomConfig().getInt(p.getUniqueId() + ".x"),
										getCustomConfig().getInt(p.getUniqueId() + ".y"), getCustomConfig().getInt(p.getUniqueId() + ".z"));

								// Passes the stored, already-incremented width and length, so the
								// cleared box matches the area createDimension checked.
								removeDimension(getCustomConfig().getInt(p.getUniqueId() + ".width"), getCustomConfig().getInt(p.getUniqueId() + ".height"),
										getCustomConfig().getInt(p.getUniqueId() + ".lenght"), loc, Bukkit.getWorld(getConfig().getString("world")), p);

								// Clears only the flag; the other fields stay in the file and are
								// overwritten by the next create.
								getCustomConfig().set(p.getUniqueId() + ".hasDimension", false);
								saveCustomConfig();
								p.sendMessage(msg_prefix + msg_removed);
								return true;
							}
							p.sendMessage(msg_prefix + msg_noDimension);
							return true;
						}
						p.sendMessage(msg_prefix + msg_noperms);
						return true;
					}

					// args[1] must be a UUID string, since UUID.fromString throws on other text.
					// The owner may be offline, in which case only the admin gets the
					// confirmation.
					if ((args[0].equalsIgnoreCase("a_remove")) && (p.hasPermission("PocketDimension.admin"))) {
						if (args.length == 1) {
							p.sendMessage(msg_prefix + "Do /a_remove [UUID]");
							return true;
						}
						if (getCustomConfig().getBoolean(args[1] + ".hasDimension")) {
							Location loc = new Location(Bukkit.getWorld(getConfig().getString("world")), getCustomConfig().getInt(args[1] + ".x"), getCustomConfig().getInt(args[1] + ".y"),
									getCustomConfig().getInt(args[1] + ".z"));

							Player owner = Bukkit.getPlayer(UUID.fromString(args[1]));
							removeDimension(getCustomConfig().getInt(args[1] + ".width"), getCustomConfig().getInt(args[1] + ".height"), getCustomConfig().getInt(args[1] + ".lenght"), loc,
									Bukkit.getWorld(getConfig().getString("world")), owner);

							getCustomConfig().set(args[1] + ".hasDimension", false);
							saveCustomConfig();
							if (owner != null) {
								owner.sendMessage(msg_prefix + msg_removed);
							}
							p.sendMessage(msg_prefix + msg_removed);
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Sets to air every block in the box from the stored corner spanning width+1 by height+2 by
	 * lenght+1. With the stored width 6 that covers x offsets 0..6, the same extent
	 * createDimension checked.
	 */
	public void removeDimension(int width, int height, int lenght, Location loc, World world, Player p) {
		for (int t = 0; t < height + 2; t++) {
			Block bl = world.getBlockAt((int) loc.getX(), (int) loc.getY() + t, (int) loc.getZ());
			bl.setType(Material.AIR);
			for (int i = 0; i < width + 1; i++) {
				Block bl3 = world.getBlockAt((int) loc.getX() + i, (int) loc.getY() + t, (int) loc.getZ());
				bl3.setType(Material.AIR);
				for (int z = 0; z < lenght + 1; z++) {
					Block bl2 = world.getBlockAt((int) loc.getX() + i, (int) loc.getY() + t, (int) loc.getZ() + z);
					bl2.setType(Material.AIR);
				}
			}
		}
	}

	/**
	 * Builds a hollow bedrock room if the whole box is air, otherwise only sends noSpaceMessage.
	 * On success it teleports the player inside and records the room. Example with width 5, height
	 * 3, lenght 5: both become 6 and the checked box is offsets 0..6 in x and z and 0..4 in y. The
	 * floor sits at y 0 and the ceiling at y 4, with walls at x 0 and 6 and at z 0 and 6.
	 */
	public void createDimension(int width, int height, int lenght, Location loc, World world, Player p, String noSpaceMessage, String createdMessage) {
		// The incremented values are used for building and saved, so every reader of width and
		// lenght works with the grown size.
		width++;
		lenght++;
		int noSpace = 0;
		// check that the whole area is empty
		for (int t = 0; t < height + 2; t++) {
			Block bl = world.getBlockAt((int) loc.getX(), (int) loc.getY() + t, (int) loc.getZ());
			if (bl.getType() != Material.AIR) {
				noSpace = 1;
			}

			for (int i = 0; i < width + 1; i++) {
				Block bl3 = world.getBlockAt((int) loc.getX() + i, (int) loc.getY() + t, (int) loc.getZ());
				if (bl3.getType() != Material.AIR) {
					noSpace = 1;
				}

				for (int z = 0; z < lenght + 1; z++) {
					Block bl2 = world.getBlockAt((int) loc.getX() + i, (int) loc.getY() + t, (int) loc.getZ() + z);
					if (bl2.getType() != Material.AIR) {
						noSpace = 1;
					}
				}
			}
		}

		// noSpace stays 0 only if every inspected block was air. Any other block sends the
		// no-space message, and nothing is built or stored.
		if (noSpace == 1) {
			p.sendMessage(noSpaceMessage);
		} else if (noSpace == 0) {
			// Floor layer at the corner's y, filling x offsets 0..width-1 and z offsets
			// 0..lenght-1.
			for (int i = 0; i < width; i++) {
				Block bl = world.getBlockAt((int) loc.getX() + i, (int) loc.getY(), (int) loc.getZ());
				bl.setType(Material.BEDROCK);
				for (int z = 0; z < lenght; z++) {
					Block bl2 = world.getBlockAt((int) loc.getX() + i, (int) loc.getY(), (int) loc.getZ() + z);
					bl2.setType(Material.BEDROCK);
				}
			}
			for (int i = 0; i < width; i++) {
				Block bl = world.getBlockAt((int) loc.getX() + i, (int) loc.getY() + height + 1, (int) loc.getZ());
				bl.setType(Material.BEDROCK);
				for (int z = 0; z < lenght; z++) {
					Block bl2 = world.getBlockAt((int) loc.getX() + i, (int) loc.getY() + height + 1, (int) loc.getZ() + z);
					bl2.setType(Material.BEDROCK);
				}
			}

			// Wall on the z = 0 side, from floor level up to y offset height.
			for (int z = 0; z < height + 1; z++) {
				for (int i = 0; i < width; i++) {
					Block bl = world.getBlockAt((int) loc.getX() + i, (int) loc.getY() + z, (int) loc.getZ());
					bl.setType(Material.BEDROCK);
				}
			}

			// Wall on the far z side, at offset lenght.
			for (int z = 0; z < height + 1; z++) {
				for (int i = 0; i < width; i++) {
					Block bl = world.getBlockAt((int) loc.getX() + i, (int) loc.getY() + z, (int) loc.getZ() + lenght);
					bl.setType(Material.BEDROCK);
				}
			}

			// Wall on the far x side, at offset width.
			for (int z = 0; z < height + 1; z++) {
				for (int i = 0; i < lenght; i++) {
					Block bl = world.getBlockAt((int) loc.getX() + width, (int) loc.getY() + z, (int) loc.getZ() + i);
					bl.setType(Material.BEDROCK);
				}
			}

			// Wall on the x = 0 side.
			for (int z = 0; z < height + 1; z++) {
				for (int i = 0; i < lenght; i++) {
					Block bl = world.getBlockAt((int) loc.getX(), (int) loc.getY() + z, (int) loc.getZ() + i);
					bl.setType(Material.BEDROCK);
				}
			}

			p.sendMessage(createdMessage);
			// Integer halves: width 6 puts the player at x offset 3, one block above the floor.
			Location loc2 = new Location(world, loc.getX() + width / 2, loc.getY() + 1.0D, loc.getZ() + lenght / 2);
			p.teleport(loc2);

			// Record fields are written only after the build succeeds, and they are saved at once
			// so a crash does not lose the room.
			getCustomConfig().createSection(p.getUniqueId().toString());
			getCustomConfig().set(p.getUniqueId() + ".hasDimension", true);
			getCustomConfig().set(p.getUniqueId() + ".height", height);
			getCustomConfig().set(p.getUniqueId() + ".width", width);
			getCustomConfig().set(p.getUniqueId() + ".lenght", lenght);
			getCustomConfig().set(p.getUniqueId() + ".x", loc.getX());
			getCustomConfig().set(p.getUniqueId() + ".y", loc.getY());
			getCustomConfig().set(p.getUniqueId() + ".z", loc.getZ());
			saveCustomConfig();
		}
	}

	/**
	 * Always false: no shown code stores a cancelled state on this object.
	 */
	@Override
	public boolean isCancelled() {
		return false;
	}

	/**
	 * Intentionally a no-op, which keeps isCancelled constant.
	 */
	@Override
	public void setCancelled(boolean cancel) {
	}
}
