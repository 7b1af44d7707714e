// Stand-in for the server API, written for this plug-in from its calls alone; not the real thing.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Values under dotted paths, each dot a nested section. A value missing here is looked up in the
 * defaults.
 */
public class FileConfiguration {
	Map<String, Object> root = new LinkedHashMap<>();
	private FileConfiguration defaults;
	private boolean copyDefaults;

	private Object get(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		return get(path) instanceof Number n ? n.intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			section = (Map<String, Object>) section.compute(keys[i], (k, v) -> v instanceof Map ? v : new LinkedHashMap<String, Object>());
		}
		section.put(keys[keys.length - 1], value);
	}

	public void createSection(String path) {
		set(path, new LinkedHashMap<String, Object>());
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	/**
	 * Stands for the options object; copyDefaults is set on the configuration itself.
	 */
	public FileConfiguration options() {
		return this;
	}

	public FileConfiguration copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}

	public void save(File file) throws IOException {
		if (copyDefaults && defaults != null) {
			copy(defaults.root, root);
		}
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new FileWriter(file, StandardCharsets.UTF_8)) {
			new Yaml(options).dump(root, out);
		}
	}

	/**
	 * Puts every value of from that to lacks into to, section by section.
	 */
	@SuppressWarnings("unchecked")
	private static void copy(Map<String, Object> from, Map<String, Object> to) {
		from.forEach((key, value) -> {
			Object old = to.putIfAbsent(key, value);
			if (old instanceof Map && value instanceof Map) {
				copy((Map<String, Object>) value, (Map<String, Object>) old);
			}
		});
	}
}
