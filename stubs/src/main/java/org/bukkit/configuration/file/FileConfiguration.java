// Stand-in for the Bukkit API (see README.md): only what RankedPvP calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A YAML file's values by dotted path ("Database.host" is the key host under Database), with
 * defaults for the paths that the file lacks.
 */
public class FileConfiguration {

	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private boolean copyDefaults;

	public FileConfiguration(File file) throws IOException {
		if(file.exists()){
			try(InputStream in = new FileInputStream(file)){
				Map<String, Object> read = new Yaml().load(in);
				if(read != null){
					values.putAll(read);
				}
			}
		}
	}

	public void addDefault(String path, Object value){
		defaults.put(path, value);
	}

	public FileConfiguration options(){
		return this;
	}

	/** With true, save writes every default whose path the file lacks. */
	public FileConfiguration copyDefaults(boolean value){
		copyDefaults = value;
		return this;
	}

	/** The value at the path as text, a number too; the default when the file lacks it. */
	public String getString(String path){
		Object value = get(path);
		if(value == null){
			value = defaults.get(path);
		}
		return value == null ? null : value.toString();
	}

	private Object get(String path){
		Object value = values;
		for(String key : path.split("\\.")){
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	public void save(File file) throws IOException {
		for(Map.Entry<String, Object> entry : defaults.entrySet()){
			if(copyDefaults && get(entry.getKey()) == null){
				String[] keys = entry.getKey().split("\\.");
				Map<String, Object> section = values;
				for(int i = 0; i < keys.length - 1; i++){
					section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
				}
				section.put(keys[keys.length - 1], entry.getValue());
			}
		}
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)){
			new Yaml(options).dump(values, out);
		}
	}

}
