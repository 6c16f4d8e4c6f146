// Stand-in implementation of Bukkit's Player: messages (printed), op, inventory and open view, cursor, game mode, sneaking.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.PlayerInventory;

/** An online player of the stand-in console. Its UUID comes from its name, as on an offline-mode server. */
public class StandInPlayer extends StandInLiving implements Player {
	private final StandInServer server;
	private final String name;
	private final StandInPlayerInventory inventory = new StandInPlayerInventory(this);
	private final InventoryView craftingView;
	private final List<String> messages = new ArrayList<>();
	private InventoryView openView;
	private Merchant merchant;
	private boolean closing;
	private GameMode gameMode = GameMode.SURVIVAL;
	private int foodLevel = 20;
	private boolean sneaking;
	private String displayName, listName;

	public StandInPlayer(StandInServer server, StandInWorld world, String name) {
		super(EntityType.PLAYER, world, world.getSpawnLocation(), uuidOf(name));
		this.server = server;
		this.name = name;
		this.displayName = name;
		this.listName = name;
		this.craftingView = new StandInView(this, new StandInInventory(this, 5, "Crafting", InventoryType.CRAFTING), inventory, "Crafting");
	}

	/** The UUID an offline-mode server gives the name. */
	public static UUID uuidOf(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	/** The merchant whose trades are open, or null. */
	public Merchant getOpenMerchant() {
		return merchant;
	}

	@Override
	void tick() {
		super.tick();
		breathe();
		if (gameMode == GameMode.SPECTATOR) {
			return;
		}
		for (Entity entity : world.getNearbyEntities(getLocation(), 1.5, 1.5, 1.5)) {
			if (entity instanceof StandInThings.ItemEntity item && !item.isDead() && item.getPickupDelay() <= 0
					&& entity.getLocation().distanceSquared(getLocation()) <= 2.25) {
				// Picks up without firing EntityPickupItemEvent, which Bukkit fires first, so a
				// listener cannot cancel a pickup here.
				Map<Integer, ItemStack> left = inventory.addItem(item.getItemStack());
				if (left.isEmpty()) {
					item.remove();
				} else {
					item.setItemStack(left.values().iterator().next());
				}
			}
		}
	}

	/** A player who dies is told so, and comes back at the default world's spawn with full health. */
	@Override
	protected void die() {
		// A plain EntityDeathEvent with no drops and no experience, where Bukkit fires a
		// PlayerDeathEvent, so handlers of that event never run here.
		server.getPluginManager().callEvent(new EntityDeathEvent(this, new ArrayList<>(), 0));
		Console.print(name + " died");
		setHealth(getMaxHealth());
		setFireTicks(0);
		getActivePotionEffects().forEach(e -> removePotionEffect(e.getType()));
		teleport(server.getWorlds().get(0).getSpawnLocation());
	}

	// Messages and identity

	/** Records the message and prints each of its lines as "[name] text", colours stripped. */
	@Override
	public void sendMessage(String message) {
		if (message == null) {
			return;
		}
		messages.add(message);
		for (String line : message.split("\n", -1)) {
			Console.print("[" + name + "] " + ChatColor.stripColor(line));
		}
	}

	@Override
	public String getName() { return name; }
	public String getDisplayName() { return displayName; }
	@Override
	public boolean isOp() { return server.isOp(getUniqueId()); }
	@Override
	public void setOp(boolean value) { server.setOp(getUniqueId(), value); }
	@Override
	public boolean isOnline() { return server.getPlayer(getUniqueId()) == this; }
	@Override
	public Player getPlayer() { return isOnline() ? this : null; }

	// Inventories and views

	@Override
	public PlayerInventory getInventory() { return inventory; }
	@Override
	public EntityEquipment getEquipment() { return inventory; }
	@Override
	public InventoryView getOpenInventory() { return openView == null ? craftingView : openView; }

	/** Opens the inventory on screen (closing what was open first); fires no event. */
	@Override
	public InventoryView openInventory(Inventory inv) {
		String title = inv instanceof StandInInventory s ? s.getTitle() : inv.getType().getDefaultTitle();
		InventoryView view = new StandInView(this, inv, inventory, title);
		openInventory(view);
		return view;
	}

	public void openInventory(InventoryView view) {
		closeInventory();
		openView = view;
		merchant = null;
		if (!view.getTopInventory().getViewers().contains(this)) {
			view.getTopInventory().getViewers().add(this);
		}
	}

	/** Opens the merchant's trades (a MERCHANT view); the console's inv lists them. */
	@Override
	public InventoryView openMerchant(Merchant merchant, boolean force) {
		String title = merchant instanceof StandInMerchant m && m.getTitle() != null ? m.getTitle() : "Villager";
		InventoryView view = openInventory(new StandInInventory(null, 3, title, InventoryType.MERCHANT));
		this.merchant = merchant;
		if (merchant instanceof StandInMerchant m) {
			m.setTrader(this);
		}
		return view;
	}

	/** Closes the open view (InventoryCloseEvent); the cursor's stack goes back into the inventory. */
	@Override
	public void closeInventory() {
		InventoryView view = openView;
		if (view == null || closing) {
			return;
		}
		closing = true;
		try {
			server.getPluginManager().callEvent(new InventoryCloseEvent(view));
		} finally {
			closing = false;
		}
		view.getTopInventory().getViewers().remove(this);
		ItemStack cursor = view.getCursor();
		view.setCursor(null);
		if (cursor != null) {
			for (ItemStack left : inventory.addItem(cursor).values()) {
				world.dropItem(getLocation(), left);
			}
		}
		if (merchant instanceof StandInMerchant m) {
			m.setTrader(null);
		}
		if (openView == view) {
			openView = null;
			merchant = null;
		}
	}

	// State

	@Override
	public GameMode getGameMode() { return gameMode; }
	@Override
	public int getFoodLevel() { return foodLevel; }
	@Override
	public void setFoodLevel(int value) { foodLevel = value; }
	@Override
	public boolean isSneaking() { return sneaking; }
	public void setSneaking(boolean sneak) { sneaking = sneak; }
	@Override
	public boolean isInvulnerable() { return super.isInvulnerable() || gameMode == GameMode.CREATIVE || gameMode == GameMode.SPECTATOR; }

	@Override
	public String toString() {
		return "StandInPlayer{name=" + name + "}";
	}
}
