// Stand-in helper: the metadata of one block location, entity or world (one value per plugin under a key).
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.metadata.MetadataValue;
import org.bukkit.metadata.Metadatable;
import org.bukkit.plugin.Plugin;

/** Metadata values by key; setting a value replaces the one of the same plugin. */
public class MetaStore implements Metadatable {
	private final Map<String, List<MetadataValue>> values = new HashMap<>();

	@Override
	public void setMetadata(String key, MetadataValue value) {
		List<MetadataValue> list = values.computeIfAbsent(key, k -> new ArrayList<>());
		// Unlike Bukkit, this stub stores a null value when the key has none yet.
		list.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
		list.add(value);
	}

	@Override
	public List<MetadataValue> getMetadata(String key) {
		List<MetadataValue> list = values.get(key);
		return list == null ? new ArrayList<>() : new ArrayList<>(list);
	}

	@Override
	public boolean hasMetadata(String key) {
		List<MetadataValue> list = values.get(key);
		return list != null && !list.isEmpty();
	}

	@Override
	public void removeMetadata(String key, Plugin plugin) {
		List<MetadataValue> list = values.get(key);
		if (list != null) {
			list.removeIf(v -> v.getOwningPlugin() == plugin);
			if (list.isEmpty()) {
				values.remove(key);
			}
		}
	}
}
