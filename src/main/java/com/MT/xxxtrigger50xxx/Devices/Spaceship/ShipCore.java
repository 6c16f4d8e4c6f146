/*
 * Runs a spaceship built around one device block: each action tick it spawns asteroid and phantom
 * encounters for the fields that span its one-dimensional space position, then draws the planets
 * and sun as item displays on a circle around the block. After that, and only when the block is on
 * a grid, it moves two separate positions: a virtual location in the space world toward
 * xCord/zCord, and spacePosition toward the target planet's distance. Powered thrusters within 100
 * blocks add speed to both moves. A static set of placed cores, kept in step by construction,
 * postCreate and removal, answers lookups by placer, name or nearness.
 */
package com.MT.xxxtrigger50xxx.Devices.Spaceship;

import com.MT.triggersUtility.ChatInput;
import com.MT.triggersUtility.SkullCreator;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Planets.AsteroidField;
import com.MT.xxxtrigger50xxx.Planets.BatField;
import com.MT.xxxtrigger50xxx.Planets.Planet;
import com.MT.xxxtrigger50xxx.Planets.SpaceObjects.Asteroid;
import com.MT.xxxtrigger50xxx.Planets.SpaceObjects.ResourceAsteroid;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Display;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Phantom;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;
import org.joml.Vector3f;

public class ShipCore extends Device{
	private static final long serialVersionUID = 2394684609996399325L;

	/**
	 * A null loc builds a detached instance used only for item stacks (see addDevice); a placed
	 * core moves its virtual location into the space world, stores it as text and aims xCord/zCord
	 * at that same spot, so a new ship starts at rest.
	 */
	public ShipCore(Location loc, Location virtualLocation) {
		super(loc);
		this.setMaterial("REDSTONE_LAMP");
		
		if(loc != null) {
			loc.getBlock().setType(this.getPlaceType());
		}
		
		this.deviceName = classSpacedNamed;
		this.setActionTimer(1);
		this.setOpenable(true);
		this.setStoreForm(true);
		this.setIdlePower(1);
		this.setActionPower(2);
		this.setUseUI(true);
		this.useAutoSlots();
		this.useAutoUI();
		
		// Both this block and postCreate add the core; being a set, repeated adds of the same
		// instance leave one entry.
		if(loc != null) {
			allCores.add(this);
			if(this.getLocation().getBlockX() > lastX) {
				lastX = this.getLocation().getBlockX();
			}
			virtualLocation.setWorld(Bukkit.getWorld("MT_world_space"));
			setVirtualLocation(TUMaths.locationString(virtualLocation));
			
			this.setTargetCords(virtualLocation.getBlockX(), virtualLocation.getBlockZ());
			atLocalLocation = true;
			
			// The name is only a random label, so two ships may share one; getCoreByName then
			// returns whichever the set yields first.
			this.setShipName("Ship - "+TUMaths.rollRange(0, 999999));
		}else {
			this.setShipName("Ship - DEBUG");
		}
		
		builtInPylon = true;
		builtInPylonRange = 25;
		
		updateDeviceHeadItem();
		
		displayLockedHorizontal = true;
	}
	
	/**
	 * Holds the largest block X seen across registered cores, raised but never lowered here.
	 */
	public static int lastX = 0;
	@Override
	public void postCreate(boolean isFirstTime) {
		if(getLocation() != null) {
			allCores.add(this);
			if(this.getLocation().getBlockX() > lastX) {
				lastX = this.getLocation().getBlockX();
			}
		}
	}
	@Override
	public void onDeviceRemove() {
		allCores.remove(this);
	}
	
	private static String classSpacedNamed = "Ship Core";
	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- The heart of any spaceship.");		
		return lore;
	}
	/**
	 * The info icon in slot 13 shows the current name and is the slot onUIClick listens to.
	 */
	@Override
	public void updateUI() {
		this.useAutoUI();
		ItemStack stack = createInfoIcon();
		ArrayList<String> lore = new ArrayList<String>();
		lore.add(" ");
		lore.add(MineUtil.colon(" Ship Name", getShipName()));
		lore.add(MineUtil.colon(" Left Click", "Change Name"));
		TUItems.addLore(stack, lore);
		getInventory().setItem(13, stack);
	}
	@Override
	public void onUIClick(InventoryClickEvent event) {
		// The inventory is closed so the player can type in chat; inputAction stores the raw text
		// as the name, rebuilds the icon and reopens this same inventory.
		if(event.getSlot() == 13) {
			Player player = (Player)event.getWhoClicked();
			player.closeInventory();
			class chatInput extends ChatInput{
				public chatInput(String startMessage, boolean numbersonly) {
					super(startMessage, numbersonly);
				}
				@Override
				public void inputAction(String message) {
					setShipName(message);
					updateUI();
					player.openInventory(getInventory());
				}
			}
			ChatInput input = new chatInput("Enter the new name of the ship now!", false);
			input.start(player);
		}
	}
	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, Material.REDSTONE_BLOCK, 1.0);
	}
	/**
	 * Gives the gap between spacePosition and the named planet's start distance, rounded to three
	 * decimals; for example 120.5 against 100 gives 20.5, and an unknown name gives 0.
	 */
	public double getDistanceToTargetPlanet(String planetName) {
		Planet orbitTarget = Planet.getByPlanetName(planetName);
		if(orbitTarget != null) {
			return TUMaths.roundDouble(Math.abs(this.getSpacePosition() - orbitTarget.getStartPlanetDistance()), 3);
		}
		return 0.0;	
	}
	/**
	 * Set while travelling between planets so the arrival message is sent once, on the first tick
	 * with no distance left.
	 */
	private boolean movingInSpace = false;
	@Override
	public void action() {
		spawnSpaceObjects();
		
		renderDistantPlanets();
		renderSun();
		
		if(getGrid() == null) {
			return;
		}
		this.moveTowardLocation(xCord, zCord);
		
		if(this.getOutputSlot() == -1) {
			this.setFailReason("No output space");
			return;
		}
		// Planet travel starts at 0.01 per tick, and each thrusting Thruster adds its crowding
		// efficiency; for example two thrusters at efficiency 1 give 2.01, and a remaining
		// distance of 1.5 clamps that to 1.5.
		Planet orbitTarget = Planet.getByPlanetName(this.targetPlanet);
		if(orbitTarget != null) {
			double distance = getDistanceToTargetPlanet(targetPlanet);
			if(distance > 0) {
				movingInSpace = true;
				double speed = 0.01;
				
				for(Device device : Device.getNearbyDevicesByType(this.getLocationREADONLY(), 100, "Thruster")) {
					Thruster thruster = (Thruster) device;
					if(thruster != null) {
						if(thruster.provideThurst()) {
							speed += 1 * thruster.getCrowdingEffeciency(0.25);
						}
					}
				}
				if(speed > distance) {
					speed = distance;
				}
				distance -= speed;
				// Snapping to the exact planet distance is what lets inOrbit's equality test
				// succeed once travel ends.
				if(distance <= 0) {
					this.setSpacePosition(orbitTarget.getStartPlanetDistance());
				}else {
					if(this.getSpacePosition() > orbitTarget.getStartPlanetDistance()) {
						this.setSpacePosition(this.getSpacePosition() - speed);
					}else {
						this.setSpacePosition(this.getSpacePosition() + speed);
					}
				}
			}else {
				if(movingInSpace) {
					movingInSpace = false;
					sendOwnerMessage(this.getShipName()+" has arrived at "+orbitTarget.getPlanetName());
				}
			}
		}
		
	}
	
	/**
	 * True only when spacePosition equals the target planet's start distance exactly, which action
	 * sets on arrival.
	 */
	public boolean inOrbit() {
		Planet orbitTarget = Planet.getByPlanetName(this.targetPlanet);
		if(orbitTarget != null) {
			if(this.getSpacePosition() == orbitTarget.getStartPlanetDistance()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Registers the device class under its display name, adds its stack to the logistics menu and
	 * gives it an advanced recipe of 5 Processing Units and 4 Steel Plates.
	 */
	public static void addDevice(){
		MinetorioListener.deviceClasses.put(classSpacedNamed, ShipCore.class);
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.LOGISTICS, new ShipCore(null, null).getDeviceStack(), false);

		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		ings.add(MineItems.getIndustrialItem("Processing Unit", 5));
		ings.add(MineItems.getIndustrialItem("Steel Plate", 4));
		
		RecipeUtils.addDefaultRecipe(new ShipCore(null, null).getDeviceStack(), ings, MTRecipe.RecipeType.ADVANCED, true);
	}
	
	
	@Override
	public int getGridScore() {
		return 3;
	}
	private String shipName;
	public String getShipName() {
		return shipName;
	}
	public void setShipName(String shipName) {
		this.shipName = shipName;
	}
	/**
	 * Kept as the text form of a Location and parsed back on every get, so each caller receives a
	 * newly built Location.
	 */
	private String virtualLocation;
	public void setVirtualLocation(String virtualLocation) {
		this.virtualLocation = virtualLocation;
	}
	public Location getVirtualLocation() {
		return TUMaths.getStringLocation(virtualLocation);
	}
	private boolean atLocalLocation = true;
	/**
	 * Moves the virtual location across x/z only, keeping its current y; speed is 0.1 plus 1 per
	 * thrusting Thruster, times 10, so no thrusters give 1 block per tick and two give 21.
	 */
	public void moveTowardLocation(int x, int z) {
		Location targetSpace = getVirtualLocation().clone();
		targetSpace.setX(x);
		targetSpace.setZ(z);
		
		double distance = TUMaths.distanceNoY(getVirtualLocation(), targetSpace);

		if(distance > 0) {
			atLocalLocation = false;
			double speed = 0.1;
			
			for(Device device : Device.getNearbyDevicesByType(this.getLocationREADONLY(), 100, "Thruster")) {
				Thruster thruster = (Thruster) device;
				if(thruster != null) {
					if(thruster.provideThurst()) {
						speed += 1;
					}
				}
			}
			speed *= 10;
			// Clamping to the remaining distance and then writing the target itself stops the ship
			// exactly on the target instead of stepping past it.
			if(speed > distance) {
				speed = distance;
			}
			distance -= speed;
			if(distance <= 0) {
				setVirtualLocation(TUMaths.locationString(targetSpace));
			}else {
				setVirtualLocation(TUMaths.locationString(moveTowards(getVirtualLocation(), targetSpace, speed)));
			}
		}else {
			// atLocalLocation makes the arrival message fire once, on the first tick after
			// movement ends.
			if(!atLocalLocation) {
				atLocalLocation = true;
				sendOwnerMessage(this.getShipName()+" is now at "+x+"x, "+z+"z");
			}
		}
	}

	
	public void setTargetCords(int x, int z) {
		this.xCord = x;
		this.zCord = z;
	}
	
	/**
	 * Target x/z in the space world that moveTowardLocation steers toward on each action.
	 */
	public int xCord = 0;
	public int zCord = 0;
	
	/**
	 * Steps at most maxStep along the straight line from from to to, returning a copy of to once
	 * it lies within reach.
	 */
	public Location moveTowards(Location from, Location to, double maxStep) {
	    Vector direction = to.toVector().subtract(from.toVector());
	    double distance = direction.length();

	    if (distance <= maxStep) {
	        return to.clone(); // Already close enough
	    }

	    direction.normalize().multiply(maxStep);
	    return from.clone().add(direction);
	}
	
	//planet shizz
	
	public World closestWorld() {
		Planet closest = null;
		for(Planet near : Planet.getPlanets()) {
			if(closest == null) {
				closest = near;
			}else {
				int closestDistance = (int) Math.abs(closest.getStartPlanetDistance() - this.getSpacePosition());
				int nearDistance = (int) Math.abs(near.getStartPlanetDistance() - this.getSpacePosition());
				if(nearDistance < closestDistance) {
					closest = near;
				}
			}
		}
		return Bukkit.getWorld(closest.getBoundWorld());
	}
	/**
	 * Same scan as closestWorld, but returns the Planet itself, or null when there are no planets.
	 */
	public Planet closestPlanet() {
		Planet closest = null;
		for(Planet near : Planet.getPlanets()) {
			if(closest == null) {
				closest = near;
			}else {
				int closestDistance = (int) Math.abs(closest.getStartPlanetDistance() - this.getSpacePosition());
				int nearDistance = (int) Math.abs(near.getStartPlanetDistance() - this.getSpacePosition());
				if(nearDistance < closestDistance) {
					closest = near;
				}
			}
		}
		return closest;
	}
	
	/**
	 * Registry of placed cores; it backs every static lookup below.
	 */
	private static HashSet<ShipCore> allCores = new HashSet<ShipCore>();

	/**
	 * Keeps the cores whose placer UUID equals the given one.
	 */
	public static ArrayList<ShipCore> getShips(UUID placer){
		ArrayList<ShipCore> scs = new ArrayList<ShipCore>();
		for(ShipCore sc : allCores) {
			if(sc.getPlacerUUID().equals(placer)) {
				scs.add(sc);
			}
		}
		return scs;
	}
	/**
	 * Moves a copy of fromLocation into the space world so distanceSquared compares two locations
	 * in one world, then sorts the placer's ships nearest first by virtual location.
	 */
	public static ArrayList<ShipCore> getCores(UUID placer, Location fromLocation) {
	    Location fLoc = fromLocation.clone();
	    fLoc.setWorld(Bukkit.getWorld("MT_world_space"));
		ArrayList<ShipCore> cores = getShips(placer);
        cores.sort(Comparator.comparingDouble(core -> core.getVirtualLocation().distanceSquared(fLoc)));
         return cores;
	}
	/**
	 * Same nearest-first sort as the placer version, over every registered core.
	 */
	public static ArrayList<ShipCore> getCores(Location fromLocation) {
		 Location fLoc = fromLocation.clone();
		 fLoc.setWorld(Bukkit.getWorld("MT_world_space"));
         ArrayList<ShipCore> cores = new ArrayList<ShipCore>(allCores);
         cores.sort(Comparator.comparingDouble(core -> core.getVirtualLocation().distanceSquared(fLoc)));
         return cores;
	}
	/**
	 * Exact, case-sensitive match; returns null for a null name or when no core matches.
	 */
	public static ShipCore getCoreByName(String shipName) {
	    if(shipName == null) {
	    	return null;
	    }
	    
	    for(ShipCore sc : allCores) {
	        if(shipName.equals(sc.getShipName())) {
	            return sc;
	        }
	    }
		return null;
	}
	
	/**
	 * spacePosition is a one-dimensional distance in the same units as a planet's start distance
	 * and the field start/stop distances.
	 */
	private String targetPlanet = "Earthlike";
	private double spacePosition = 0;
	
	
	public String getTargetPlanet() {
		return targetPlanet;
	}
	public void setTargetPlanet(String targetPlanet) {
		this.targetPlanet = targetPlanet;
	}
	public double getSpacePosition() {
		return spacePosition;
	}
	public void setSpacePosition(double spacePosition) {
		this.spacePosition = spacePosition;
	}

	/**
	 * Display maps are transient, so after loading they are null and rebuilt lazily before use.
	 */
	private transient HashMap<Planet, ItemDisplay> renderedPlanets = new HashMap<Planet, ItemDisplay>();
	
	private double facing = 0;
	
	private transient ItemDisplay sun;
	
	/**
	 * facing steps one degree toward the target planet's solar angle, at most 10 steps per call;
	 * renderSun repeats the same loop, so each action can turn it by up to 20.
	 */
	public void renderDistantPlanets() {
		
		if(getTargetPlanet() != null) {
			Planet target = Planet.getByPlanetName(getTargetPlanet());
			int turnSpeed = 10;
			for(int i = 0; i < turnSpeed; i += 1) {
				if(facing != target.getSolarAngle()) {
					if(facing > target.getSolarAngle()) {
						facing -= 1;
					}else {
						facing += 1;
					}
				}else {
					break;
				}
			}
			
		}
		if(renderedPlanets == null) {
			renderedPlanets = new HashMap<Planet, ItemDisplay>();
		}
		
		// While a player is near the block, every planet gets a null placeholder that the loop
		// below turns into a spawned display.
		if(MinetorioListener.isPlayerNearby2DOPT(this.getLocationREADONLY(), MineMain.chunkViewDistance)) {
			for(Planet planet : Planet.getPlanets()) {
				if(renderedPlanets.containsKey(planet)) {
					continue;
				}
				renderedPlanets.put(planet, null);
			}

		}
		// Iterates over a copy of the keys because planets are removed from the map inside the
		// loop.
		for(Planet planet : new ArrayList<Planet>(renderedPlanets.keySet())) {
			double distance = getDistanceToTargetPlanet(planet.getPlanetName());

			// Planets sit on a circle of radius 0.7 of the view distance around the block, at
			// their solar angle minus facing minus 90 degrees, raised by their solar height plus
			// 32.
			Location planetLocation = getLocationOnCircle(this.getLocationREADONLY(), MineMain.chunkViewDistance * 0.7, adjustPlanetAngle(planet.getSolarAngle() - facing - 90, planet)).add(0, planet.getSolarHeight() + 32, 0);
			
			// A planet is dropped when no player is near its drawn spot or it is 1000 or more
			// units away, and it is re-added as a placeholder the next time a player is near the
			// block.
			if(!MinetorioListener.isPlayerNearby2DOPT(planetLocation, MineMain.chunkViewDistance) || getDistanceToTargetPlanet(planet.getPlanetName()) >= 1000) {
				ItemDisplay display = renderedPlanets.get(planet);
				if(display != null) {
					display.remove();
				}
				renderedPlanets.remove(planet);
				continue;
			}
			
			
			ItemDisplay display = renderedPlanets.get(planet);
			ItemStack stack = planet.getPlanetStack();
			
			if(display == null) {
				planetLocation.setYaw(planet.getRotation());
				display = planetLocation.getWorld().spawn(planetLocation, ItemDisplay.class);
				display.setItemStack(stack);
				// A 25 tick teleport duration makes later teleports glide between positions rather
				// than jump.
				display.setTeleportDuration(25);
				display.setViewRange(MineMain.chunkViewDistance);
				MineUtil.setDisposableEntity(display);
				renderedPlanets.put(planet, display);
			}else {
				planet.rotate();
				planetLocation.setYaw(planet.getRotation());
				display.teleport(planetLocation);
			}
			
			
	        Transformation form = display.getTransformation();
	        form.getTranslation().set(new Vector3f(-0.5f, -0.5f, -0.5f));
	        // Size falls linearly with distance: 250 units gives 0.75 times 30, or 22.5, before
	        // the planet's solar scale; at 1000 or more it would be 0, so 0.01 keeps it above
	        // zero.
	        double scale = getNormalizedFalloff(distance, 1000) * 30;
	        if(scale <= 0) {
	        	scale = 0.01;
	        }
	        scale *= planet.getSolarScale();
	        form.getScale().set(scale);

	        display.setTransformation(form);

			final int maxBlocks = 54;
			//adjust brightness
			int brightness = 15 - Math.min(15, (int) (distance / maxBlocks));
			if(brightness < 0) {
				brightness = 0;
			}
			display.setBrightness(new Display.Brightness(brightness, brightness));
		}
		
	}
	
	private float sunYaw = 0;
	/**
	 * Draws the sun at a fixed angle of -35 degrees less facing, 16 blocks below the block, with
	 * its distance taken as spacePosition divided by 5.
	 */
	public void renderSun() {
		if(getTargetPlanet() != null) {
			Planet target = Planet.getByPlanetName(getTargetPlanet());
			int turnSpeed = 10;
			for(int i = 0; i < turnSpeed; i += 1) {
				if(facing != target.getSolarAngle()) {
					if(facing > target.getSolarAngle()) {
						facing -= 1;
					}else {
						facing += 1;
					}
				}else {
					break;
				}
			}
			
		}

		double distance = getSpacePosition() / 5;
		double sunAngle = -35;
		double sunSolarSize = 2;
		Location sunLocation = getLocationOnCircle(this.getLocationREADONLY(), MineMain.chunkViewDistance * 0.7, adjustPlanetAngle(sunAngle - facing - 90, null)).add(0, -16, 0);
		
		// The sun is removed when no player is near its spot or spacePosition exceeds 5000, which
		// makes the scaled distance pass 1000.
		if(!MinetorioListener.isPlayerNearby2DOPT(sunLocation, MineMain.chunkViewDistance) || distance > 1000) {
			if(sun != null) {
				sun.remove();
				sun = null;
			}
			return;
		}
		
		ItemDisplay display = sun;
		
		if(display == null) {
			sunLocation.setYaw(sunYaw);
			display = sunLocation.getWorld().spawn(sunLocation, ItemDisplay.class);
			ItemStack stack = SkullCreator.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmYwZWU2NDdhNjIxMWU1YzJmODE2MTZhNTk3N2E2NTg1MWU0ZGI3ODM0Y2Y0NTAxMjQ2ZGU2YjM5YWRhMzI5MSJ9fX0=");
			
			display.setItemStack(stack);
			display.setTeleportDuration(25);
			display.setViewRange(MineMain.chunkViewDistance);
			MineUtil.setDisposableEntity(display);
			sun = display;
		}else {
			// The sun spins 10 degrees of yaw per update, wrapped back into the 0 to 360 range.
			sunYaw += 10;
			if(sunYaw > 360) {
				sunYaw -= 360;
			}
			sunLocation.setYaw(sunYaw);
			display.teleport(sunLocation);
		}
		
        Transformation form = display.getTransformation();
        form.getTranslation().set(new Vector3f(-0.5f, -0.5f, -0.5f));

        // Same falloff as the planets, doubled; for example spacePosition 2500 gives distance 500,
        // falloff 0.5, scale 15, then 30.
        double scale = getNormalizedFalloff(distance, 1000) * 30;
        if(scale <= 0) {
        	scale = 0.01;
        }
        scale *= sunSolarSize;
        form.getScale().set(scale);

        display.setTransformation(form);

		display.setBrightness(new Display.Brightness(15, 15));
		
	}
	
	/**
	 * Returns the angle unchanged for any planet, including null for the sun.
	 */
	private double adjustPlanetAngle(double angleDegrees, Planet planet) {
	    return angleDegrees;
	}
	/**
	 * Moves current a fraction of the shortest way toward target; from 350 to 10 the difference is
	 * ((10-350+540)%360)-180 = 20, strength 0.5 adds 10, and 360 wraps to 0.
	 */
	public double pullAngleTowards(double current, double target, double strength) {
	    // Normalize both angles to 0–360
	    current = (current % 360 + 360) % 360;
	    target = (target % 360 + 360) % 360;

	    // Compute shortest signed angle difference
	    double diff = ((target - current + 540) % 360) - 180;

	    // Scale difference by strength
	    double pullAmount = diff * strength;

	    // Clamp pullAmount to avoid overshooting
	    if (Math.abs(pullAmount) > Math.abs(diff)) {
	        return target;
	    }

	    // Apply pull and normalize result
	    double result = current + pullAmount;
	    return ((result + 360) % 360);
	}
	/**
	 * For example angle 10 turned 30 left gives -20, which the normalizing step lifts to 340.
	 */
	public double rotateAngle(double angle, double degrees, boolean left) {
        if (left) {
            angle -= degrees;
        } else {
            angle += degrees;
        }

        // Normalize to stay within 0–360
        angle = angle % 360;
        if (angle < 0) {
            angle += 360;
        }

        return angle;
    }
	/**
	 * Only re-centres the item model by shifting it half a block on each axis, the same offset the
	 * render methods apply.
	 */
	public void rotatePlanet(Display display) {
		Transformation transformation = display.getTransformation();
		
		transformation.getTranslation().set(new Vector3f(-0.5f, -0.5f, -0.5f));
		
		display.setTransformation(transformation);
	}
	/**
	 * Linear falloff clamped to the range: 0 gives 1.0, half of maxRange gives 0.5, and maxRange
	 * or more gives 0.0.
	 */
	public double getNormalizedFalloff(double distance, double maxRange) {
	    if (maxRange <= 0) return 0.0; // Avoid division by zero
	    
	    double clamped = Math.max(0, Math.min(distance, maxRange));
	    return 1.0 - (clamped / maxRange); 
	    // Returns 1.0 at distance 0, 0.0 at distance >= maxRange
	}
    /**
     * Angle 0 lands radius blocks along +x from center and 90 degrees lands along +z; height, yaw
     * and pitch are copied from center.
     */
    public Location getLocationOnCircle(Location center, double radius, double angleDegrees) {
        double angleRadians = Math.toRadians(angleDegrees);
        double x = center.getX() + radius * Math.cos(angleRadians);
        double z = center.getZ() + radius * Math.sin(angleRadians);
        return new Location(center.getWorld(), x, center.getY(), z, center.getYaw(), center.getPitch());
    }
	/**
	 * Both field lookups include the start and stop distances themselves, so a position on a
	 * boundary counts as inside.
	 */
	public ArrayList<AsteroidField> getFields(){
		ArrayList<AsteroidField> fields = new ArrayList<AsteroidField>();
		double spaceLocation = this.getSpacePosition();
		for(AsteroidField field : AsteroidField.getAsteroidFields()) {
			if(spaceLocation >= field.getStartDistance()) {
				if(spaceLocation <= field.getStopDistance()) {
					fields.add(field);
				}
			}
		}
		return fields;
	}
	public ArrayList<BatField> getBatFields(){
		ArrayList<BatField> fields = new ArrayList<BatField>();
		double spaceLocation = this.getSpacePosition();
		for(BatField field : BatField.getFields()) {
			if(spaceLocation >= field.getStartDistance()) {
				if(spaceLocation <= field.getStopDistance()) {
					fields.add(field);
				}
			}
		}
		return fields;
	}
	
	public void spawnSpaceObjects() {
		for(AsteroidField field : getFields()) {
			spawnAsteroids(field);
		}
		for(BatField field : getBatFields()) {
			spawnBats(field);
		}
	}
	public void spawnBats(BatField field){
		// The bat wave goes ahead only when the roll is at most the field's chance; the player
		// check then skips spawning near empty areas.
		if(TUMaths.rollRange(0, 3999) > field.getChance()) {
			return;
		}
		if(!MinetorioListener.isPlayerNearby1DOPT(this.getLocationREADONLY(), MineMain.chunkViewDistance)) {
			return;
		}
		// The bat count is 10 times the field's scaler, truncated; the first is spawned at delay 0
		// and each later one 40 to 120 ticks after the previous.
		int amount = (int) (10 * field.getAmountScaler());
		int spacing = 0;
		for(int i = 0; i < amount; i += 1) {
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
			    @Override
			    public void run()
			    {
			    	spawnBat(field);
			    }
			}, spacing);
			spacing += TUMaths.rollRange(40, 120);
		}
	}
	/**
	 * Fixed keys name the modifiers added to each phantom's health, attack and scale attributes.
	 */
	private static NamespacedKey hpKey = new NamespacedKey(MineMain.getPlugin(), "BAT-HP");
	private static NamespacedKey dmgKey = new NamespacedKey(MineMain.getPlugin(), "BAT-DMG");
	private static NamespacedKey scaleKey = new NamespacedKey(MineMain.getPlugin(), "BAT-SCALE");
	public void spawnBat(BatField field) {
		World world = this.getLocationREADONLY().getWorld();
		// Phantoms appear within half the view distance on x and z, 25 to 41 blocks above the
		// highest block or above y 100, whichever is higher.
		int range = (int) (MineMain.chunkViewDistance * 0.5);
		Location randLoc = this.getLocation().add(TUMaths.rollRange(-range, range), 0, TUMaths.rollRange(-range, range));
		//location y to highest
		randLoc.setY(world.getHighestBlockYAt(randLoc));
		if(randLoc.getY() < 100) {
			randLoc.setY(100);
		}
		randLoc.setY(randLoc.getY() + 25 + TUMaths.rollRange(0, 16));
		
		Phantom phantom = (Phantom) world.spawnEntity(randLoc, EntityType.PHANTOM);
		MineUtil.setDisposableEntity(phantom);
		
		double variance = field.getVariance();
		double size = field.getStrength() + TUMaths.rollRange(-variance, variance);
		
		// Bonuses grow with size above 1; for example size 1.5 gives +10 health, +1.5 attack and
		// +1 scale, while sizes below 1 get no bonus.
		double bonusHP = (size - 1) * 20;
		double bonusDNG = (size - 1) * 3;
		double bonusScale = (size - 1) * 2;
		
		if(bonusHP < 0) {
			bonusHP = 0;
		}
		if(bonusDNG < 0) {
			bonusDNG = 0;
		}
		if(bonusScale < 0) {
			bonusScale = 0;
		}
		if(bonusHP != 0) {
			AttributeModifier am = new AttributeModifier (hpKey, bonusHP, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.ANY);
			phantom.getAttribute(MineMain.version.getMaxHealthAttribute()).addModifier(am);
			// Health is set to the new maximum so the phantom starts at full health instead of its
			// old maximum.
			phantom.setHealth(phantom.getAttribute(MineMain.version.getMaxHealthAttribute()).getValue());
		}
		if(bonusDNG != 0) {
			AttributeModifier dm = new AttributeModifier (dmgKey, bonusDNG, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.ANY);
			phantom.getAttribute(MineMain.version.getAttackAttribute()).addModifier(dm);
		}
		if(MineMain.version.canModifyEntitySize()) {
			if(bonusScale != 0) {
				AttributeModifier ga = new AttributeModifier (scaleKey, bonusScale, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.ANY);
				phantom.getAttribute(MineMain.version.getScaleAttribute()).addModifier(ga);
			}
		}
		
	}
	
	public void spawnAsteroids(AsteroidField field){
		if(!MinetorioListener.isPlayerNearby1DOPT(this.getLocationREADONLY(), MineMain.chunkViewDistance)) {
			return;
		}
		double spawnChance = field.getDensity();
		// A wave is split into decorations and incoming resource asteroids; with amount 10 the
		// loops run 8 and 3 times, because the bounds 7.5 and 2.5 are fractional.
		if(TUMaths.rollRange(0, 3999) <= spawnChance) {
			//spawn some

			int amount = (int) (20 * field.getScaler());
			int spacing = 0;
			for(int i = 0; i < amount * 0.75; i+= 1) {
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
				    @Override
				    public void run()
				    {
				    	spawnDistantDecorationAsteroid(field);
				    }
				}, spacing);
				spacing += TUMaths.rollRange(10, 40);
			}
			for(int i = 0; i < amount * 0.25; i+= 1) {
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
				    @Override
				    public void run()
				    {
				    	spawnIncomingAsteroid(field);
				    }
				}, spacing);
				// spacing carries over from the first loop, so incoming asteroids are queued after
				// all the decorations, each 10 to 40 ticks after the last.
				spacing += TUMaths.rollRange(10, 40);
			}
		}
	}
	
	/**
	 * Incoming asteroids start 0.95 of the view distance toward -z, within 44 blocks on x and y,
	 * and head twice the view distance toward +z, carrying 32 to 128 of the rolled ore item.
	 */
	private void spawnIncomingAsteroid(AsteroidField field) {
		if(incomingRoids == null) {
			incomingRoids = new HashSet<ResourceAsteroid>();
		}
		Location spawnLoc = this.getLocation().add(TUMaths.rollRange(-44, 44), TUMaths.rollRange(-44, 44), MineMain.chunkViewDistance * -0.95);
		Location targetLoc = spawnLoc.clone().add(0,0, 200);

		Location toLoc = getLocationInDirection(spawnLoc, targetLoc, MineMain.chunkViewDistance * 2);
		
		ResourceAsteroid incoming = new ResourceAsteroid(spawnLoc, this);
		
		incoming.setPeiceMat(field.rollOreType(false));
		incoming.setMainMat(field.rollMainType());
		incoming.setTargetLocation(toLoc);
		incoming.setDisplayMoveSpeed(TUMaths.rollRange(3, 10));
		incoming.setStoredResource(incoming.getPeiceMat().asItemType().createItemStack());
		incoming.setAsteroidSize(field.rollSize());
		incoming.setScale(9);
		incoming.setStoredAmount(TUMaths.rollRange(32, 128));
		
		incomingRoids.add(incoming);
	}
	/**
	 * Transient like the displays, so both sets are rebuilt by their spawn methods when null.
	 */
	public transient HashSet<Asteroid> decorRoids;
	public transient HashSet<ResourceAsteroid> incomingRoids;
	
	private static int spaceShipSize = 30;
	
	private void spawnDistantDecorationAsteroid(AsteroidField field) {
		if(decorRoids == null) {
			decorRoids = new HashSet<Asteroid>();
		}
		
		// spawn above or below the ship
		double yLevel = spaceShipSize * 1.2;
		if(TUMaths.rollRange(0, 1) == 0) {
			yLevel *= -1;
		}
		double xSpawnRange = MineMain.chunkViewDistance * 0.5;
		if(xSpawnRange < spaceShipSize) {
			xSpawnRange = spaceShipSize;
		}
		double zSpawn = MineMain.chunkViewDistance * -0.95;
		Location spawnLoc = this.getLocation().add(TUMaths.rollRange(-xSpawnRange, xSpawnRange), yLevel, zSpawn);
		
		int decorXMin = spaceShipSize ;
		// Only asteroids more than 30 blocks off to the side may take a height within 30 blocks of
		// the ship; those in line with the ship stay above or below it.
		if(Math.abs(spawnLoc.getBlockX() - this.getLocation().getBlockX()) > decorXMin) {
			spawnLoc.setY(this.getLocation().getBlockY() + TUMaths.rollRange(-decorXMin, decorXMin));
		}
		Location targetLoc = spawnLoc.clone().add(0,0, 200);
		
		Location toLoc = getLocationInDirection(spawnLoc, targetLoc, MineMain.chunkViewDistance * 2);
		
		Asteroid decor = new Asteroid(spawnLoc, this);
		
		decor.setMainMat(field.rollMainType());
		decor.setPeiceMat(field.rollOreType(true));
		decor.setTargetLocation(toLoc);
		decor.setDisplayMoveSpeed(TUMaths.rollRange(3, 10));
		
		// Medium and large rolls get scales 6 and 9; any other size keeps the Asteroid's default
		// scale.
		ResourceAsteroid.Size size = field.rollSize();
		if(size.equals(ResourceAsteroid.Size.MEDIUM)) {
			decor.setScale(6);
		}
		if(size.equals(ResourceAsteroid.Size.LARGE)) {
			decor.setScale(9);
		}
		
		decorRoids.add(decor);
	}

	/**
	 * Returns the point distance blocks from from toward toward; here the two always differ by 200
	 * on z, so the result lies straight along +z.
	 */
	public Location getLocationInDirection(Location from, Location toward, double distance) {
	    if (!from.getWorld().equals(toward.getWorld())) {
	        throw new IllegalArgumentException("Locations must be in the same world.");
	    }

	    Vector direction = toward.toVector().subtract(from.toVector()).normalize().multiply(distance);
	    return from.clone().add(direction);
	}

	
	/**
	 * The message reaches the player who placed the core, and only while that player is online.
	 */
	public void sendOwnerMessage(String message) {
		Player player = Bukkit.getPlayer(this.getPlacerUUID());
		if(player != null) {
			if(player.isOnline()) {
				MineUtil.sendMessage(player, message);
			}
		}
	}
	
}
