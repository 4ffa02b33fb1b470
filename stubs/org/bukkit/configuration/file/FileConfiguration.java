// Stand-in for the Bukkit API, not the real one: a YAML configuration read by dotted paths, with defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final Map<String, Object> values = new HashMap<>();
	private final Map<String, Object> defaults = new HashMap<>();

	public FileConfiguration(File file, InputStream defaults) throws IOException {
		read(this.defaults, "", new Yaml().load(defaults));
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				read(values, "", new Yaml().load(in));
			}
		}
	}

	private static void read(Map<String, Object> into, String path, Object yaml) {
		if (yaml instanceof Map<?, ?> section) {
			section.forEach((key, value) -> read(into, path.isEmpty() ? "" + key : path + "." + key, value));
		} else {
			into.put(path, yaml);
		}
	}

	private Object get(String path) {
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}

	public int getInt(String path) {
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public FileConfiguration options() {
		return this;
	}

	/**
	 * Defaults are copied into the values at once here; in Bukkit, copyDefaults only sets an
	 * option, and reads fall back to defaults either way.
	 */
	public FileConfiguration copyDefaults(boolean copy) {
		if (copy) {
			defaults.forEach(values::putIfAbsent);
		}
		return this;
	}
}
