// Stand-in implementation of Bukkit's ItemMeta, Damageable and SkullMeta (for running the plugin without a server).
package standin;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.profile.PlayerProfile;

/** One meta class for every item: all fields are plain values, compared and copied in full. */
public class StandInItemMeta implements Damageable, SkullMeta {

	private String displayName;
	private String itemName;
	private List<String> lore;
	private Integer customModelData;
	private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
	private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
	private boolean unbreakable;
	private Boolean glintOverride;
	private int damage;
	private StandInProfile profile;
	private StandInDataContainer data = new StandInDataContainer();

	/** True when nothing is set, so that the stack counts as having no meta. */
	public boolean isEmpty() {
		return displayName == null && itemName == null && lore == null && customModelData == null && enchants.isEmpty()
				&& flags.isEmpty() && !unbreakable && glintOverride == null && damage == 0 && profile == null && data.isEmpty();
	}

	@Override
	public boolean hasDisplayName() {
		return displayName != null;
	}

	@Override
	public String getDisplayName() {
		return displayName == null ? "" : displayName;
	}

	@Override
	public void setDisplayName(String name) {
		displayName = name;
	}

	@Override
	public boolean hasItemName() {
		return itemName != null;
	}

	@Override
	public String getItemName() {
		return itemName == null ? "" : itemName;
	}

	@Override
	public void setItemName(String name) {
		itemName = name;
	}

	@Override
	public boolean hasLore() {
		return lore != null;
	}

	@Override
	public List<String> getLore() {
		return lore == null ? null : new ArrayList<>(lore);
	}

	@Override
	public void setLore(List<String> lore) {
		this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
	}

	@Override
	public boolean hasCustomModelData() {
		return customModelData != null;
	}

	@Override
	public int getCustomModelData() {
		// Unset reads as 0 here, whereas Bukkit throws IllegalStateException unless
		// hasCustomModelData() is true.
		return customModelData == null ? 0 : customModelData;
	}

	@Override
	public void setCustomModelData(Integer data) {
		customModelData = data;
	}

	@Override
	public void setEnchantmentGlintOverride(Boolean override) {
		glintOverride = override;
	}

	@Override
	public int getDamage() {
		return damage;
	}

	@Override
	public void setDamage(int damage) {
		this.damage = Math.max(0, damage);
	}

	@Override
	public void setOwnerProfile(PlayerProfile profile) {
		this.profile = profile == null ? null : (StandInProfile) profile.clone();
	}

	@Override
	public PersistentDataContainer getPersistentDataContainer() {
		return data;
	}

	@Override
	public StandInItemMeta clone() {
		try {
			StandInItemMeta copy = (StandInItemMeta) super.clone();
			copy.lore = lore == null ? null : new ArrayList<>(lore);
			copy.enchants = new LinkedHashMap<>(enchants);
			copy.flags = EnumSet.copyOf(flags);
			copy.profile = profile == null ? null : profile.clone();
			copy.data = data.copy();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof StandInItemMeta m && Objects.equals(displayName, m.displayName)
				&& Objects.equals(itemName, m.itemName) && Objects.equals(lore, m.lore)
				&& Objects.equals(customModelData, m.customModelData) && enchants.equals(m.enchants) && flags.equals(m.flags)
				&& unbreakable == m.unbreakable && Objects.equals(glintOverride, m.glintOverride) && damage == m.damage
				&& Objects.equals(profile, m.profile) && data.equals(m.data);
	}

	@Override
	public int hashCode() {
		return Objects.hash(displayName, itemName, lore, customModelData, enchants, flags, unbreakable, glintOverride, damage,
				profile, data);
	}

	@Override
	public String toString() {
		return "meta{name=" + displayName + ", itemName=" + itemName + ", lore=" + lore + ", model=" + customModelData
				+ ", enchants=" + enchants + ", damage=" + damage + ", data=" + data + "}";
	}
}
