// Stand-in for Bukkit's PlayerInteractAtEntityEvent: a right-click on an entity at a position on it.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.util.Vector;

/**
 * Unlike Bukkit's, this stub has no getClickedPosition, so the stored position cannot be read.
 */
public class PlayerInteractAtEntityEvent extends PlayerInteractEntityEvent {
	private static final HandlerList handlers = new HandlerList();
	private final Vector position;

	public PlayerInteractAtEntityEvent(Player who, Entity clickedEntity, Vector position) {
		this(who, clickedEntity, position, EquipmentSlot.HAND);
	}

	public PlayerInteractAtEntityEvent(Player who, Entity clickedEntity, Vector position, EquipmentSlot hand) {
		super(who, clickedEntity, hand);
		this.position = position;
	}

	@Override
	public HandlerList getHandlers() { return handlers; }
}
