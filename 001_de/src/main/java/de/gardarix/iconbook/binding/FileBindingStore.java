/*
 * Keeps binding values and string settings in one map from key to value, serialized as a whole to
 * a single file. Bindings are stored and restored under a key joined from their type's class name,
 * key and property; settings use their plain name. load replaces the map with the file's contents
 * and save writes the map back. The string store method saves at once, while store and restore of
 * bindings only touch the map until save is called.
 */
package de.gardarix.iconbook.binding;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import de.gardarix.iconbook.settings.SettingsStore;

public class FileBindingStore implements BindingStore, SettingsStore {
	protected File file;
	protected Map<String, Object> values;
	
	public FileBindingStore(File file) {
		this.file = file;
		this.values = new HashMap<String, Object>();
	}
	
	@Override
	public void load() throws IOException {
		// A missing file keeps the current map, so a store that was never saved starts empty.
		if(!this.file.isFile())
			return;
		ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(this.file)));
		try {
			this.values = (Map<String, Object>)in.readObject();
		} catch(ClassNotFoundException ex) {
			throw new IOException(messages[0], ex);
		} finally {
			in.close();
		}
	}
	
	@Override
	public void save() throws IOException {
		File dir = this.file.getParentFile();
		// Missing parent directories are created before writing, since the output stream cannot
		// open a file in a directory that does not exist.
		if (!dir.isDirectory()) {
			if (!dir.mkdirs()) {
				throw new IOException(messages[2] + dir + messages[1]);
			}
		}
		ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(this.file)));
		try {
			out.writeObject(this.values);
		} finally {
			out.close();
		}
	}
	
	@Override
	public void store(BindingTarget<?> binding) {
		try {
			// getTargetValue runs before put, so a target that throws is only logged and any value
			// stored earlier under its key is kept.
			this.values.put(keyOf(binding), binding.getTargetValue());
		} catch(IllegalStateException ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void restore(BindingTarget<?> binding) {
		String key = keyOf(binding);
		// Restores only keys that were stored; a stored null is still applied, because presence of
		// the key is tested, not the value.
		if (!this.values.containsKey(key))
			return;
		try {
			binding.setValue(this.values.get(key));
		} catch(IllegalStateException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns the stored setting of the name, or <code>null</code>.
	 */
	@Override
	public String load(String name) {
		Object value = this.values.get(name);
		return value instanceof String ? (String) value : null;
	}

	/**
	 * Stores a setting and writes the file, so that it is kept across a restart.
	 */
	@Override
	public void store(String name, String value) {
		this.values.put(name, value);
		// Writes the whole map on each call; an IOException is wrapped in an unchecked
		// IllegalStateException for the caller.
		try {
			save();
		} catch (IOException ex) {
			throw new IllegalStateException(ex);
		}
	}

	protected String keyOf(BindingTarget<?> binding) {
		return binding.getType().getName() + "" + binding.getKey() + "" + binding.getProperty();
	}
	
	/**
	 * Message parts for the IOExceptions above; the static block builds each by XOR-ing its
	 * characters with a five-value repeating key, then interning it.
	 */
	private static final String[] messages;
	static {
		String[] encoded = { "", "", "" };
		messages = new String[encoded.length];
		for(int n=0; n<encoded.length; n++) {
			char[] buf = encoded[n].toCharArray();
			for(int i=0; i<buf.length; i++) {
				int j = -1;
				switch(i % 5) {
					case 0 : j = 0x5d; break;
					case 1 : j = 0x54; break;
					case 2 : j = 0x1b; break;
					case 3 : j = 0x33; break;
					case 4 : j = 0x7a; break;
				}
				buf[i] ^= j;
			}
			messages[n] = new String(buf).intern();
		}
	}
}
