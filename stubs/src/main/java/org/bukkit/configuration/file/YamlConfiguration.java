// Stand-in for the server API, written for this plug-in from its calls alone; not the real thing.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	/**
	 * A missing file gives an empty configuration.
	 */
	public static YamlConfiguration loadConfiguration(File file) {
		try (InputStream in = new FileInputStream(file)) {
			return loadConfiguration(in);
		} catch (IOException e) {
			return new YamlConfiguration();
		}
	}

	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(InputStream in) {
		YamlConfiguration config = new YamlConfiguration();
		if (new Yaml().load(in) instanceof Map<?, ?> map) {
			config.root = (Map<String, Object>) map;
		}
		return config;
	}
}
