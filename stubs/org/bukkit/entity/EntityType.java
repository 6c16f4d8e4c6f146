// Stand-in for Bukkit's EntityType: the kinds the stand-in can spawn; the class decides the interfaces of the entity.
package org.bukkit.entity;

import org.bukkit.entity.minecart.StorageMinecart;

public enum EntityType {
	ARMOR_STAND(ArmorStand.class), BLOCK_DISPLAY(BlockDisplay.class), ITEM_DISPLAY(ItemDisplay.class), TEXT_DISPLAY(TextDisplay.class),
	ITEM(Item.class), FIREBALL(Fireball.class), LLAMA_SPIT(LlamaSpit.class), CHEST_MINECART(StorageMinecart.class), LIGHTNING_BOLT(LightningStrike.class),
	/**
	 * VILLAGER and WANDERING_TRADER give LivingEntity here, unlike Bukkit, which gives Villager
	 * and WanderingTrader.
	 */
	PLAYER(Player.class), VILLAGER(LivingEntity.class), WANDERING_TRADER(LivingEntity.class),
	PHANTOM(Phantom.class),
	ZOMBIE(Monster.class), HUSK(Monster.class),
	SPIDER(Monster.class),
	COW(Animals.class), PIG(Animals.class), SHEEP(Animals.class), CHICKEN(Animals.class), RABBIT(Animals.class),
	UNKNOWN(null);

	private final Class<? extends Entity> clazz;

	EntityType(Class<? extends Entity> clazz) {
		this.clazz = clazz;
	}

	public Class<? extends Entity> getEntityClass() {
		return clazz;
	}

	public boolean isSpawnable() {
		return clazz != null && this != PLAYER;
	}
}
