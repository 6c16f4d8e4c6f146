// Stand-in implementation of Bukkit's PlayerInventory (for running the plugin without a Minecraft server).
package standin;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * 41 slots: 0-35 storage (0-8 the hotbar), 36 boots, 37 leggings, 38 chestplate, 39 helmet, 40 off hand. Also the
 * player's EntityEquipment. Items are added to and searched in the storage slots only.
 */
public class StandInPlayerInventory extends StandInInventory implements PlayerInventory, EntityEquipment {

	private static final int BOOTS = 36, LEGGINGS = 37, CHESTPLATE = 38, HELMET = 39, OFF_HAND = 40;

	private final HumanEntity owner;
	private int heldSlot;

	public StandInPlayerInventory(HumanEntity owner) {
		super(owner, 41, "Player", InventoryType.PLAYER);
		this.owner = owner;
	}

	@Override
	protected int getStorageSize() {
		return 36;
	}

	/** Hand getters return an AIR stack for an empty hand, never null (as Bukkit does). */
	private ItemStack orAir(ItemStack item) {
		return item == null ? new ItemStack(Material.AIR, 0) : item;
	}

	@Override
	public ItemStack[] getArmorContents() {
		return new ItemStack[] { getItem(BOOTS), getItem(LEGGINGS), getItem(CHESTPLATE), getItem(HELMET) };
	}

	@Override
	public void setArmorContents(ItemStack[] armor) {
		for (int i = 0; i < 4; i++) {
			setItem(BOOTS + i, i < armor.length ? armor[i] : null);
		}
	}

	@Override
	public ItemStack getHelmet() {
		return getItem(HELMET);
	}

	@Override
	public void setHelmet(ItemStack helmet) {
		setItem(HELMET, helmet);
	}

	@Override
	public ItemStack getChestplate() {
		return getItem(CHESTPLATE);
	}

	@Override
	public void setChestplate(ItemStack chestplate) {
		setItem(CHESTPLATE, chestplate);
	}

	@Override
	public ItemStack getLeggings() {
		return getItem(LEGGINGS);
	}

	@Override
	public void setLeggings(ItemStack leggings) {
		setItem(LEGGINGS, leggings);
	}

	@Override
	public ItemStack getBoots() {
		return getItem(BOOTS);
	}

	@Override
	public void setBoots(ItemStack boots) {
		setItem(BOOTS, boots);
	}

	@Override
	public ItemStack getItemInMainHand() {
		return orAir(getItem(heldSlot));
	}

	@Override
	public void setItemInMainHand(ItemStack item) {
		setItem(heldSlot, item);
	}

	@Override
	public ItemStack getItemInOffHand() {
		return orAir(getItem(OFF_HAND));
	}

	@Override
	public void setItemInOffHand(ItemStack item) {
		setItem(OFF_HAND, item);
	}

	@Override
	public int getHeldItemSlot() {
		return heldSlot;
	}

	@Override
	public void setHeldItemSlot(int slot) {
		heldSlot = slot;
	}

	@Override
	public HumanEntity getHolder() {
		return owner;
	}
}
