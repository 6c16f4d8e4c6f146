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

	private static final int CHESTPLATE = 38, HELMET = 39;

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
	public ItemStack getHelmet() {
		return getItem(HELMET);
	}

	@Override
	public ItemStack getChestplate() {
		return getItem(CHESTPLATE);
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
	public void setHeldItemSlot(int slot) {
		// No range check here, while Bukkit throws IllegalArgumentException for a slot outside
		// 0-8.
		heldSlot = slot;
	}

	@Override
	public HumanEntity getHolder() {
		return owner;
	}
}
