/* Stand-in for the Bukkit API. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** The top-level keys of one YAML file, read and written with SnakeYAML as the server does. */
public class FileConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<>();

	/** Reads the file; one that is not there gives an empty configuration. */
	public FileConfiguration(File file) {
		if (file.exists()) {
			try (Reader reader = new FileReader(file)) {
				Map<String, Object> read = new Yaml().load(reader);
				if (read != null) {
					values.putAll(read);
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public void save(File file) {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer writer = new FileWriter(file)) {
			new Yaml(options).dump(values, writer);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getInt(String path) {
		// Dotted paths are not split into sections here, unlike Bukkit.
		return values.get(path) instanceof Number number ? number.intValue() : 0;
	}

	public String getString(String path) {
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(values.get(path));
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (values.get(path) instanceof List<?> items) {
			items.forEach(item -> list.add(String.valueOf(item)));
		}
		return list;
	}

	/**
	 * A null value stays as a key and is saved as null, whereas Bukkit's set removes the key.
	 */
	public void set(String path, Object value) {
		values.put(path, value);
	}
}
