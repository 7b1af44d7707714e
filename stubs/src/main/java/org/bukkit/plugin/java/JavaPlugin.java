// Stand-in for the server API, written for this plug-in from its calls alone; not the real thing.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {
	private URLClassLoader loader;
	private File dataFolder;
	private Map<?, ?> commands;
	private FileConfiguration config;

	/**
	 * Loads a plug-in jar (or classes folder) as a server does: plugin.yml names its main class and
	 * commands, and its data folder is plugins/NAME. It is not enabled here.
	 */
	public static JavaPlugin load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, JavaPlugin.class.getClassLoader());
		Map<?, ?> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.loader = loader;
		plugin.dataFolder = new File("plugins", (String) description.get("name"));
		plugin.commands = (Map<?, ?>) description.get("commands");
		return plugin;
	}

	/**
	 * The usage that plugin.yml gives for a command, or null when this plug-in has no such command.
	 */
	public String getUsage(String label) {
		Object command = commands == null ? null : commands.get(label.toLowerCase());
		return command instanceof Map<?, ?> c ? String.valueOf(c.get("usage")).replace("<command>", label) : null;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/**
	 * A file from the plug-in jar itself, or null.
	 */
	public InputStream getResource(String name) {
		try {
			URL url = loader.findResource(name);
			return url == null ? null : url.openStream();
		} catch (IOException e) {
			return null;
		}
	}

	public void saveResource(String name, boolean replace) {
		File out = new File(dataFolder, name);
		if (replace || !out.exists()) {
			out.getAbsoluteFile().getParentFile().mkdirs();
			try (InputStream in = getResource(name)) {
				Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/**
	 * plugins/NAME/config.yml, with the jar's config.yml as its defaults.
	 */
	public FileConfiguration getConfig() {
		if (config == null) {
			config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
			config.setDefaults(YamlConfiguration.loadConfiguration(getResource("config.yml")));
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
