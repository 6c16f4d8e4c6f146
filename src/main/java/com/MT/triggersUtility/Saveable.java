package com.MT.triggersUtility;

import com.MT.xxxtrigger50xxx.MineMain;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * An object saved by Java serialization to <dataFolder>/data/<category>/<fileName>.dat.
 *
 * The constructor registers the object. loadAll reads every saved object back, registers it and
 * calls onCreate(false) on it; a new object gets onCreate(true) on its first save(). saveAll saves
 * every registered object.
 */
public abstract class Saveable implements Serializable {

	private static final long serialVersionUID = 1L;

	/** category -> file name -> object */
	private static LinkedHashMap<String, LinkedHashMap<String, Saveable>> registry = new LinkedHashMap<String, LinkedHashMap<String, Saveable>>();

	private String category;
	private String fileName;
	/**
	 * Transient fields are not written, so a loaded object comes back with delete and created both
	 * false.
	 */
	private transient boolean delete = false;
	private transient boolean created = false;

	public Saveable(String category, String fileName) {
		this.category = category;
		// Only path separators would break the file name.
		this.fileName = String.valueOf(fileName).replace('/', '_').replace('\\', '_');
		this.created = true;
		register(this);
	}

	/**
	 * Called with false for each object read back by loadAll, and with true on a new object's first
	 * save. Does nothing here.
	 */
	public void onCreate(boolean isFirstTime) {

	}

	/**
	 * Writes the object to its file. A deleted object removes its file instead.
	 */
	public void save() {
		File file = getFile();
		if (delete) {
			file.delete();
			return;
		}
		// created is true only for objects built by the constructor in this run, so onCreate(true)
		// runs once, before the first write.
		if (created) {
			created = false;
			onCreate(true);
		}
		// Creates data/<category> the first time an object of that category is saved.
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(this);
		} catch (Exception e) {
			MineMain.getPlugin().getLogger().warning("Could not save " + file + ": " + e);
		}
	}

	/**
	 * Takes the object out of the registry, so saveAll skips it.
	 */
	public void remove() {
		LinkedHashMap<String, Saveable> map = registry.get(category);
		// Removes the entry only if it still maps to this object, so a newer object with the same
		// name keeps its place.
		if (map != null && map.get(fileName) == this) {
			map.remove(fileName);
		}
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public File getFile() {
		return new File(MineMain.getPlugin().getDataFolder(), "data" + File.separator + category + File.separator + fileName + ".dat");
	}

	public String getFileName() {
		return fileName;
	}

	private static void register(Saveable saveable) {
		if (!registry.containsKey(saveable.category)) {
			registry.put(saveable.category, new LinkedHashMap<String, Saveable>());
		}
		// With the same category and file name, the later object replaces the earlier one.
		registry.get(saveable.category).put(saveable.fileName, saveable);
	}

	/**
	 * Reads every saved object of every category, registers it and calls onCreate(false).
	 */
	public static void loadAll() {
		File[] categories = new File(MineMain.getPlugin().getDataFolder(), "data").listFiles();
		if (categories == null) {
			return;
		}
		for (File folder : categories) {
			File[] files = folder.listFiles();
			if (files == null) {
				continue;
			}
			for (File file : files) {
				if (!file.getName().endsWith(".dat")) {
					continue;
				}
				Saveable saveable;
				try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
					saveable = (Saveable) in.readObject();
				} catch (Exception e) {
					MineMain.getPlugin().getLogger().warning("Could not load " + file + ": " + e);
					continue;
				}
				// Deserialization does not run the Saveable constructor, so the object is
				// registered here instead.
				register(saveable);
				saveable.onCreate(false);
			}
		}
	}

	/**
	 * Saves every registered object.
	 */
	public static void saveAll() {
		for (LinkedHashMap<String, Saveable> map : registry.values()) {
			// Iterates over a copy because save can run onCreate, which may create or remove
			// Saveables while the loop runs.
			for (Saveable saveable : new ArrayList<Saveable>(map.values())) {
				saveable.save();
			}
		}
	}
}
