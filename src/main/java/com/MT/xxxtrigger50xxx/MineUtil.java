package com.MT.xxxtrigger50xxx;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Mover;
import com.MT.xxxtrigger50xxx.Devices.MoverIOCenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Static helpers of the plugin: text formatting, messages, GUI parts and world utilities.
 */
public class MineUtil {

	/** Temporary entities removed when the plugin is disabled. */
	private static HashSet<Entity> disposableEntities = new HashSet<Entity>();

	// ---- text ----

	/**
	 * Splits text into lines of at most width characters (a longer word gets its own line), each
	 * starting with the colour and indent spaces. Null text gives an empty list.
	 */
	public static ArrayList<String> wrapText(String text, int width, ChatColor color, int indent) {
		ArrayList<String> lines = new ArrayList<String>();
		if (text == null) {
			return lines;
		}
		// A negative indent counts as none; a null colour adds no colour code.
		String prefix = (color == null ? "" : color.toString()) + " ".repeat(Math.max(0, indent));
		StringBuilder line = new StringBuilder();
		// Splitting on single spaces yields empty strings for runs of spaces, so those are
		// skipped.
		for (String word : text.split(" ")) {
			if (word.isEmpty()) {
				continue;
			}
			// A line is closed only when it already holds a word, so a word longer than width sits
			// alone on its own line. With width 10, "aaaa bbbbbb" gives "aaaa" then "bbbbbb",
			// since 4 + 1 + 6 = 11.
			if (line.length() > 0 && line.length() + 1 + word.length() > width) {
				lines.add(prefix + line);
				line = new StringBuilder();
			}
			if (line.length() > 0) {
				line.append(' ');
			}
			line.append(word);
		}
		if (line.length() > 0) {
			lines.add(prefix + line);
		}
		return lines;
	}

	public static ArrayList<String> wrapText(String text, int width, ChatColor color) {
		return wrapText(text, width, color, 0);
	}

	public static ArrayList<String> wrapText(String text, int width) {
		return wrapText(text, width, null, 0);
	}

	/**
	 * A gold label and a white value: "label: value" once the colours are stripped.
	 */
	public static String colon(String label, String value) {
		return ChatColor.GOLD + label + ":" + ChatColor.WHITE + " " + value;
	}

	/**
	 * A lore line that separates sections.
	 */
	public static String getSpacer() {
		return " ";
	}

	/**
	 * The part of a permission node shown to players: the text after its last dot.
	 */
	public static String getPermissionMask(String perm) {
		// Without a dot the whole node is returned; "a.b.c" gives "c".
		return perm.substring(perm.lastIndexOf('.') + 1);
	}

	/**
	 * IRON_INGOT gives "Iron Ingot".
	 */
	public static String formatMaterialName(Material mat) {
		return MineItems.formatMaterialName(mat.toString());
	}

	// ---- messages ----

	public static void sendMessage(CommandSender sender, String message) {
		sender.sendMessage(MineMain.getBanner() + ChatColor.WHITE + message);
	}

	public static void sendWarning(CommandSender sender, String message) {
		sender.sendMessage(MineMain.getBanner() + ChatColor.RED + message);
	}

	// ---- GUI parts ----

	/**
	 * A book whose lore is the text, wrapped.
	 */
	public static TUIComponent createInfoComponent(int slot, String text) {
		return new TUIComponent(slot, TUItems.createItem(Material.BOOK, ChatColor.GOLD + "" + ChatColor.BOLD + "Information",
				wrapText(text, 45, ChatColor.WHITE, 1)));
	}

	public static ItemStack getLeftScollingStack() {
		return TUItems.createItem(Material.ARROW, ChatColor.GOLD + "" + ChatColor.BOLD + "Previous Page");
	}

	public static ItemStack getRightScrollingStack() {
		return TUItems.createItem(Material.ARROW, ChatColor.GOLD + "" + ChatColor.BOLD + "Next Page");
	}

	/**
	 * A previous-page button for setLeftComp; it only plays a sound, the interface turns the page.
	 */
	public static TUIComponent createLeftScroll(int slot) {
		return new ScrollComponent(slot, getLeftScollingStack());
	}

	/**
	 * A next-page button for setRightComp.
	 */
	public static TUIComponent createRightScroll(int slot) {
		return new ScrollComponent(slot, getRightScrollingStack());
	}

	private static class ScrollComponent extends TUIComponent {
		ScrollComponent(int slot, ItemStack stack) {
			super(slot, stack);
		}

		@Override
		public void onLeftClick(Player player) {
			player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
		}
	}

	// ---- items ----

	/**
	 * True for items that wear (tools, weapons, armour).
	 */
	public static boolean isTool(Material mat) {
		return mat.getMaxDurability() > 0;
	}

	/**
	 * How many of a material a mover puts into one target of that kind: a full stack.
	 */
	public static int getMoverMaxStackSize(Material mat, MoverIOCenter.DeviceIOType type) {
		// The target type is not used; every target gets the material's own stack limit.
		return mat.getMaxStackSize();
	}

	public static void damageItemStack(ItemStack tool, Location where, Inventory inv) {
		damageItemStack(tool, where, inv, 1);
	}

	/**
	 * Wears the tool, which sits in inv, by amount. A worn-out tool is removed from inv with a break
	 * sound at where.
	 */
	public static void damageItemStack(ItemStack tool, Location where, Inventory inv, int amount) {
		// The very same stack object is looked for first, so when several equal stacks are held
		// the one passed in is the one changed.
		int slot = -1;
		for (int i = 0; i < inv.getSize(); i++) {
			if (inv.getItem(i) == tool) {
				slot = i;
				break;
			}
		}
		// Only if that fails, the first equal stack is taken; the loop stops as soon as a slot is
		// found.
		for (int i = 0; i < inv.getSize() && slot == -1; i++) {
			if (tool.equals(inv.getItem(i))) {
				slot = i;
			}
		}
		ItemMeta meta = tool.getItemMeta();
		// Items without a Damageable meta are left untouched.
		if (!(meta instanceof Damageable)) {
			return;
		}
		Damageable damageable = (Damageable) meta;
		int damage = damageable.getDamage() + amount;
		// Reaching the maximum breaks the tool: with a maximum of 250, damage 249 plus 1 is 250
		// and it breaks.
		if (damage >= tool.getType().getMaxDurability()) {
			if (slot != -1) {
				inv.setItem(slot, null);
			}
			// The amount is set to 0 as well, so the passed stack is emptied even when it was not
			// found in inv.
			tool.setAmount(0);
			where.getWorld().playSound(where, Sound.ENTITY_ITEM_BREAK, 1.0f, 1.0f);
			return;
		}
		damageable.setDamage(damage);
		// Meta changes take effect only once set back on the stack; the stack is then written into
		// its slot.
		tool.setItemMeta(meta);
		if (slot != -1) {
			inv.setItem(slot, tool);
		}
	}

	// ---- world ----

	/**
	 * Every block location in the box between two corners, corners included.
	 */
	public static ArrayList<Location> generateLocationsInArea(Location c1, Location c2) {
		ArrayList<Location> locations = new ArrayList<Location>();
		// Min and max let the corners come in any order. Corners (0,0,0) and (2,1,0) give 3 × 2 ×
		// 1 = 6 locations, all in c1's world.
		for (int x = Math.min(c1.getBlockX(), c2.getBlockX()); x <= Math.max(c1.getBlockX(), c2.getBlockX()); x++) {
			for (int y = Math.min(c1.getBlockY(), c2.getBlockY()); y <= Math.max(c1.getBlockY(), c2.getBlockY()); y++) {
				for (int z = Math.min(c1.getBlockZ(), c2.getBlockZ()); z <= Math.max(c1.getBlockZ(), c2.getBlockZ()); z++) {
					locations.add(new Location(c1.getWorld(), x, y, z));
				}
			}
		}
		return locations;
	}

	/**
	 * Points from one location towards another, every step blocks, the start included.
	 */
	public static ArrayList<Location> getBlockLine(Location from, Location to, double step) {
		ArrayList<Location> points = new ArrayList<Location>();
		double dx = to.getX() - from.getX();
		double dy = to.getY() - from.getY();
		double dz = to.getZ() - from.getZ();
		double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
		// Equal points give just a copy of the start and avoid dividing by zero below.
		if (length == 0) {
			points.add(from.clone());
			return points;
		}
		// step must be above zero or this loop never ends. The end is included only when the
		// length is a multiple of step: length 5 with step 2 gives points at 0, 2 and 4.
		for (double d = 0; d <= length; d += step) {
			double f = d / length;
			points.add(new Location(from.getWorld(), from.getX() + dx * f, from.getY() + dy * f, from.getZ() + dz * f));
		}
		return points;
	}

	public static void spawnParticleLine(Location from, Location to, Particle particle, int count, double step) {
		for (Location loc : getBlockLine(from, to, step)) {
			// Zero offsets and zero speed put every particle exactly on its point.
			loc.getWorld().spawnParticle(particle, loc, count, 0.0, 0.0, 0.0, 0.0);
		}
	}

	/**
	 * The entities within range blocks on each axis.
	 */
	public static Collection<Entity> getEntitiesInCubeRange(Location loc, int range) {
		// range is a half-size, so the box is 2 × range blocks across on each axis.
		return loc.getWorld().getNearbyEntities(loc, range, range, range);
	}

	/**
	 * True if a device or a mover occupies the block.
	 */
	public static boolean isMinetorioLocation(Location loc) {
		return Device.isDevice(loc) || Mover.isMover(loc);
	}

	/**
	 * Marks a temporary entity, removed by removeDisposableEntities.
	 */
	public static void setDisposableEntity(Entity entity) {
		// Entities already removed are dropped here, so the set does not grow.
		disposableEntities.removeIf(e -> e.isDead());
		disposableEntities.add(entity);
	}

	/**
	 * Removes every temporary entity. MineMain calls it on disable.
	 */
	public static void removeDisposableEntities() {
		for (Entity entity : disposableEntities) {
			entity.remove();
		}
		// Cleared after removal, so a second call does nothing.
		disposableEntities.clear();
	}
}
