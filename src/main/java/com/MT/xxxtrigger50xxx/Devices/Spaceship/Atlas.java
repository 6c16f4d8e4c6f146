/*
 * Turns a cartography-table device into a planet picker with three armor-stand buttons spawned
 * just south of the block, each carrying metadata that points back to this device. action respawns
 * the set whenever it is missing or broken, removing leftovers through cleanup first. The left and
 * right buttons move an unbounded index that wraps over the planets sorted by start-planet
 * distance. Confirm hands the chosen planet's name to a Ship Core found within 100 blocks, and
 * every result is told to players within 8 blocks.
 */
package com.MT.xxxtrigger50xxx.Devices.Spaceship;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Planets.Planet;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;
import java.util.Comparator;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

/**
 * A ship's destination picker on a cartography table in the space world. Three armor-stand buttons
 * on its south face (PlanetHandler passes their clicks on) cycle the planets and send the nearest
 * Ship Core to the chosen one.
 */
public class Atlas extends Device {
	private static final long serialVersionUID = 4417730092185529406L;
	/**
	 * Used both as the device name and as the registry key in addDevice, so changing it changes
	 * both.
	 */
	private static String classSpacedNamed = "Atlas";

	/** Index into the planets ordered by distance. */
	private int selected = 0;
	/**
	 * Transient, so it is not serialized; after loading it is null and the next action spawns a
	 * fresh set.
	 */
	private transient ArrayList<ArmorStand> buttons;

	public Atlas(Location loc) {
		super(loc);
		setMaterial("CARTOGRAPHY_TABLE");
		deviceName = classSpacedNamed;
		setOpenable(false);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Picks the planet your ship flies to.");
		lore.add("- Place it on a ship and use the buttons on its south side.");
		return lore;
	}

	/**
	 * Spawns the buttons when they are missing (after placing, loading or an unload).
	 */
	@Override
	public void action() {
		// Only the first stand is checked. If it is gone, all three are removed and remade
		// together, so the list always holds left, confirm and right in that order.
		if (buttons == null || !buttons.get(0).isValid()) {
			cleanup();
			buttons = new ArrayList<ArmorStand>();
			spawnButton(0.2, "MT-ATLAS-LEFT", "<");
			spawnButton(0.5, "MT-ATLAS-CONFIRM", "Confirm");
			spawnButton(0.8, "MT-ATLAS-RIGHT", ">");
			updateConfirmName();
		}
	}

	private void spawnButton(double x, String flag, String name) {
		// Offsets from the block corner: x is 0.2, 0.5 or 0.8 across the face, 0.4 up, and z is
		// 1.15, just past the south face.
		Location loc = getLocation().add(x, 0.4, 1.15);
		ArmorStand stand = loc.getWorld().spawn(loc, ArmorStand.class);
		stand.setVisible(false);
		stand.setSmall(true);
		stand.setGravity(false);
		stand.setCustomName(name);
		stand.setCustomNameVisible(true);
		// MT-ATLAS holds this device, so a click handler can find the owning Atlas from the stand;
		// the second key marks which button it is.
		stand.setMetadata("MT-ATLAS", new FixedMetadataValue(MineMain.getPlugin(), this));
		stand.setMetadata(flag, new FixedMetadataValue(MineMain.getPlugin(), true));
		buttons.add(stand);
	}

	@Override
	public void cleanup() {
		if (buttons != null) {
			for (ArmorStand stand : buttons) {
				stand.remove();
			}
			buttons = null;
		}
	}

	private ArrayList<Planet> getPlanets() {
		ArrayList<Planet> planets = new ArrayList<Planet>();
		for (Planet planet : Planet.getPlanets()) {
			planets.add(planet);
		}
		// Sorted again on every call, so the index means the nth planet by start distance, and a
		// new planet can shift what it points at.
		planets.sort(Comparator.comparingDouble(Planet::getStartPlanetDistance));
		return planets;
	}

	private Planet getSelectedPlanet() {
		ArrayList<Planet> planets = getPlanets();
		// floorMod keeps any index in range. With 3 planets, -1 gives 2 and 4 gives 1; an empty
		// list gives null instead of dividing by zero.
		return planets.isEmpty() ? null : planets.get(Math.floorMod(selected, planets.size()));
	}

	public void shiftLeft() {
		selected--;
		tell("Selected planet: " + updateConfirmName());
	}

	public void shiftRight() {
		selected++;
		tell("Selected planet: " + updateConfirmName());
	}

	/**
	 * Shows the selected planet on the confirm button and returns its name.
	 */
	private String updateConfirmName() {
		Planet planet = getSelectedPlanet();
		String name = planet == null ? "None" : planet.getPlanetName();
		if (buttons != null) {
			// Index 1 is the confirm stand, the second one spawned in action.
			buttons.get(1).setCustomName("Confirm: " + name);
		}
		return name;
	}

	/**
	 * Sets the selected planet as the target of the nearest Ship Core within 100 blocks.
	 */
	public void confirmTarget() {
		Planet planet = getSelectedPlanet();
		ArrayList<Device> cores = Device.getNearbyDevicesByType(getLocationREADONLY(), 100, "Ship Core");
		if (planet == null || cores.isEmpty()) {
			tell("There is no ship core or planet to set.");
			return;
		}
		// Uses the first entry of the lookup; the cast relies on every device named Ship Core
		// being a ShipCore.
		ShipCore core = (ShipCore) cores.get(0);
		core.setTargetPlanet(planet.getPlanetName());
		tell(core.getShipName() + " is now heading to " + planet.getPlanetName() + ".");
	}

	private void tell(String message) {
		for (Player player : MinetorioListener.getNearbyPlayersOPT(getLocationREADONLY(), 8)) {
			MineUtil.sendMessage(player, message);
		}
	}

	public static void addDevice() {
		MinetorioListener.deviceClasses.put(classSpacedNamed, Atlas.class);
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.LOGISTICS, new Atlas(null).getDeviceStack(), false);

		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		ings.add(new ItemStack(Material.CARTOGRAPHY_TABLE));
		ings.add(MineItems.getIndustrialItem("Processing Unit", 2));
		ings.add(new ItemStack(Material.COMPASS));
		// An advanced recipe of one cartography table, two Processing Units and one compass.
		RecipeUtils.addDefaultRecipe(new Atlas(null).getDeviceStack(), ings, MTRecipe.RecipeType.ADVANCED, true);
	}
}
