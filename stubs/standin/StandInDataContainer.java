// Stand-in implementation of Bukkit's PersistentDataContainer (for running the plugin without a Minecraft server).
package standin;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataAdapterContext;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/** Primitive values by key, in insertion order; equal by content. Used by item meta and entities. */
public class StandInDataContainer implements PersistentDataContainer, PersistentDataAdapterContext {

	private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

	@Override
	public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
		values.put(key, type.toPrimitive(value, this));
	}

	@Override
	public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
		return type.getPrimitiveType().isInstance(values.get(key));
	}

	@Override
	public boolean has(NamespacedKey key) {
		return values.containsKey(key);
	}

	@Override
	public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
		Object value = values.get(key);
		// A value of another type gives ClassCastException here; Bukkit throws
		// IllegalArgumentException.
		return value == null ? null : type.fromPrimitive(type.getPrimitiveType().cast(value), this);
	}

	@Override
	public Set<NamespacedKey> getKeys() {
		return new LinkedHashSet<>(values.keySet());
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}

	/** A separate container with the same values (they are immutable). */
	public StandInDataContainer copy() {
		StandInDataContainer copy = new StandInDataContainer();
		copy.values.putAll(values);
		return copy;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof StandInDataContainer other && values.equals(other.values);
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
