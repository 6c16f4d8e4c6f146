/*
 * Loads planet and space-field settings from YAML files in the plugin folder and applies each
 * planet's environment to the worlds and players bound to it. Planets sit in a static map keyed by
 * Minecraft world name; every listener and periodic step looks up the player's or block's world
 * there, and a missing entry means no planet. A per-tick task changes the speed of daylight and
 * adds freeze ticks. The ServerTimeUpdate handler runs orbit drops, then temperature, gravity,
 * oxygen and hydrogen effects per player, then weather, meteors and lightning per loaded planet
 * world. Static sets of player UUIDs hold cooldowns and the per-round air grant shared between the
 * oxygen step and the air-change listener.
 */
package com.MT.xxxtrigger50xxx.Planets;

import com.MT.triggersUtility.Events.ServerTimeUpdate;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Spaceship.Atlas;
import com.MT.xxxtrigger50xxx.Devices.Spaceship.AtmosphericController;
import com.MT.xxxtrigger50xxx.Devices.Spaceship.PhaseRelay;
import com.MT.xxxtrigger50xxx.Devices.Spaceship.ShipCore;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.Planets.SpaceObjects.ResourceAsteroid;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Ageable;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.SpawnCategory;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.entity.EntityAirChangeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.generator.WorldInfo;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class PlanetHandler implements Listener{
	
	/**
	 * Keyed by the configured "Minecraft World" name, not by the planet id of the YAML section, so
	 * lookups must pass a world name; a later planet naming the same world replaces an earlier
	 * one.
	 */
	public static HashMap<String , Planet> allPlanets = new HashMap<String , Planet>();
	
	public static Planet getPlanetByWorld(String world) {
		// Returns null for any world with no planet, which callers treat as default conditions.
		return allPlanets.get(world);
	}
	
	/**
	 * Besides reading planets.yml, this starts the repeating tick task, so each call registers one
	 * more task.
	 */
	public static void loadPlanets() {
		File file = new File(MineMain.getPlugin().getDataFolder() , "planets.yml");
		FileConfiguration config = YamlConfiguration.loadConfiguration(file);
		
		// getKeys(false) yields only direct children, so each key is one planet id.
		ConfigurationSection section = config.getConfigurationSection("planets");
		
		if(section != null) {
			for(String planet_id : section.getKeys(false)) {
				Planet planet = new Planet(planet_id , config.getString("planets." + planet_id + ".Minecraft World"));
				
				//Set the storm level from config
				planet.setStormLevel(config.getDouble("planets." + planet_id + ".Storm Level"));
				// Any missing numeric key reads as 0.0 through getDouble, so an absent Gravity
				// Level gives the strongest jump boost and an absent Storm Level blocks all rain
				// in onWeather.
				planet.setGravityLevel(config.getDouble("planets." + planet_id + ".Gravity Level"));
				planet.setTidalLevels(config.getDouble("planets." + planet_id + ".Tidal Level"));
				planet.setWindLevels(config.getDouble("planets." + planet_id + ".Wind Level"));
				planet.setMoonDistance(config.getDouble("planets." + planet_id + ".Moon Mod"));
				planet.setSunDistance(config.getDouble("planets." + planet_id + ".Sun Mod"));
				planet.setMeteorIntensity(config.getDouble("planets." + planet_id + ".Meteor Intensity"));
				planet.setCropGrowth(config.getDouble("planets." + planet_id + ".Crop Growth"));
				planet.setTempature(
						config.getDouble("planets." + planet_id + ".Temperature"));
				planet.setDayTimeSpeed(config.getDouble("planets." + planet_id + ".Day Time Speed"));
				planet.setLightningIntensity(config.getDouble("planets." + planet_id + ".Lightning Intensity"));
				
				planet.setAtlasMaterial(config.getString("planets." + planet_id + ".Atlas Material"));
				planet.setAtlastHeadCode(config.getString("planets." + planet_id + ".Atlas Head Code"));
				
				planet.setStartPlanetDistance(config.getDouble("planets." + planet_id + ".Start World Distance"));
				planet.setSolarAngle(config.getDouble("planets." + planet_id + ".Solar Angle"));
				planet.setSolarHeight(config.getDouble("planets." + planet_id + ".Solar Height"));
				planet.setSolarRotation(config.getDouble("planets." + planet_id + ".Solar Rotation"));
				planet.setSolarScale(config.getDouble("planets." + planet_id + ".Solar Scale"));
				
				// Each entry has the form "GAS:value"; an unknown gas name makes Gas.valueOf
				// throw, and an entry without a colon throws on the missing index, which stops
				// loading the remaining planets.
				for(String gasses : config.getStringList("planets." + planet_id + ".Atmosphere")) {
					planet.setGasLevel(Planet.Gas.valueOf(gasses.split(":")[0]) , Double.valueOf(gasses.split(":")[1]));
				}
				allPlanets.put(config.getString("planets." + planet_id + ".Minecraft World"), planet);
			}
		}
		
		// Runs every tick, starting one tick after loading. Offline players are gathered in a
		// separate list and removed after the loop, because removing from freezeFreezingTicks
		// while iterating it would throw ConcurrentModificationException.
		new BukkitRunnable() {
			ArrayList<Player> removed = new ArrayList<Player>();
			@Override
			public void run() {
				tickTime();
				for(Player player : freezeFreezingTicks) {
					if(player.isOnline()) {
						// Two freeze ticks per server tick, on top of what applyTemperature adds,
						// keep freezing building while the player stays in the set.
						player.setFreezeTicks(player.getFreezeTicks() + 2);
					} else {
						removed.add(player);
					}
				}
				if(removed.size() > 0) {
					freezeFreezingTicks.removeAll(removed);
					removed.clear();
				}
			}
		}.runTaskTimer(MineMain.getPlugin(), 1, 1);
	}
	
	/**
	 * Reads space.yml; the asteroid and bat field objects are only constructed and configured here
	 * and are not kept in any field of this class.
	 */
	public static void loadSpaceStuff() {
		File file = new File(MineMain.getPlugin().getDataFolder() , "space.yml");
		FileConfiguration config = YamlConfiguration.loadConfiguration(file);
		
		ConfigurationSection section = config.getConfigurationSection("Asteroid Fields");
		
		if(section != null) {
			for(String node : section.getKeys(false)) {
				AsteroidField af = new AsteroidField(node);
				af.setDensity(config.getDouble("Asteroid Fields." + node + ".Density"));
				af.setStartDistance(config.getDouble("Asteroid Fields." + node + ".Start Distance"));
				af.setStopDistance(config.getDouble("Asteroid Fields." + node + ".Stop Distance"));
				af.setScaler(config.getDouble("Asteroid Fields." + node + ".Amount Scaler"));
				
				// Composition, Sizes and Asteroid Materials entries share the "NAME:chance" form;
				// matchMaterial returns null for an unknown name, which is passed on as is, while
				// an unknown size name makes valueOf throw.
				for(String s : config.getStringList("Asteroid Fields." + node + ".Composition")) {
					Material material = Material.matchMaterial(s.split(":")[0]);
					double chance = Double.valueOf(s.split(":")[1]);
					
					af.addOreType(material, chance);
				}
				
				for(String s : config.getStringList("Asteroid Fields." + node + ".Sizes")) {
					ResourceAsteroid.Size size = ResourceAsteroid.Size.valueOf(s.split(":")[0]);
					double chance = Double.valueOf(s.split(":")[1]);
					
					af.addSizeType(size, chance);
				}
				
				for(String s : config.getStringList("Asteroid Fields." + node + ".Asteroid Materials")) {
					Material material = Material.matchMaterial(s.split(":")[0]);
					double chance = Double.valueOf(s.split(":")[1]);
					
					af.addMainType(material, chance);
				}
			}
		}
		
		section = config.getConfigurationSection("Space Bats");
		
		if(section != null) {
			for(String node : section.getKeys(false)) {
				BatField bf = new BatField(node);
				bf.setStopDistance(config.getDouble("Space Bats." + node + ".Stop Distance"));
				bf.setStartDistance(config.getDouble("Space Bats." + node + ".Start Distance"));
				bf.setAmountScaler(config.getDouble("Space Bats." + node + ".Amount Scaler"));
				bf.setStrength(config.getDouble("Space Bats." + node + ".Strength"));
				bf.setVariance(config.getDouble("Space Bats." + node + ".Strength Variance"));
				bf.setChance(config.getInt("Space Bats." + node + ".Chance"));
			}
		}
	}
	
	/**
	 * Right-clicks on armor stands tagged MT-ATLAS go to the Atlas held as their first metadata
	 * value, and the stand's LEFT, RIGHT or CONFIRM tag picks the action. The event is cancelled
	 * for every Atlas stand, so the vanilla armor stand interaction does not run.
	 */
	@EventHandler
	public void onEntityInteract(PlayerInteractAtEntityEvent event) {
		if(!MineMain.useSpaceContent) {
			return;
		}
		if(event.getRightClicked().getType().equals(EntityType.ARMOR_STAND)) {
			if(event.getRightClicked().hasMetadata("MT-ATLAS")) {
				Atlas atlas = (Atlas) event.getRightClicked().getMetadata("MT-ATLAS").get(0).value();
				
				if(event.getRightClicked().hasMetadata("MT-ATLAS-LEFT")) {
					atlas.shiftLeft();
				}
				
				if(event.getRightClicked().hasMetadata("MT-ATLAS-RIGHT")) {
					atlas.shiftRight();
				}
				
				if(event.getRightClicked().hasMetadata("MT-ATLAS-CONFIRM")) {
					atlas.confirmTarget();
				}
				
				event.setCancelled(true);
			}
		}
	}
	
	/**
	 * Per-listener cooldown so one right-click gives one reading; each entry is removed 20 ticks
	 * after it is added.
	 */
	private HashSet<UUID> thermoCooldown = new HashSet<UUID>();
	
	@EventHandler
	public void onInteract(PlayerInteractEvent event) {
		// Thermometer use is cancelled for every action type, not only block clicks.
		if(event.getItem() != null && MineItems.isIndustrialItem(event.getItem(), "Thermometer")) {
			event.setCancelled(true);
		}
		if(event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
			// The Atlas table handling below is nested inside this check, so table clicks only
			// reach the Atlas while the player has no thermometer cooldown.
			if(!thermoCooldown.contains(event.getPlayer().getUniqueId())) {
				if(event.getItem() != null && MineItems.isIndustrialItem(event.getItem(), "Thermometer")) {
					Planet planet = getPlanetByWorld(event.getPlayer().getWorld().getName());
					
					// Worlds with no planet read as 1.0, which is reported as Temperate.
					double tempature = 1;
					if(planet != null) {
						tempature = getLocalTemperature(event.getPlayer().getWorld(), planet, event.getPlayer());
					}
					
					thermoCooldown.add(event.getPlayer().getUniqueId());
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
						@Override
						public void run() {
							thermoCooldown.remove(event.getPlayer().getUniqueId());
						}
					}, 20);
					
					// Later checks override earlier ones: 0.4 first becomes Cold and then Very
					// Cold, 1.6 ends as Very Hot, and values from 0.75 to 1.25 stay Temperate.
					String message = ChatColor.GREEN + "Temperate";
					if(tempature < 0.75) {
						message = ChatColor.YELLOW + "Cold";
					}
					if(tempature < 0.5) {
						message = ChatColor.RED + "Very Cold";
					}
					if(tempature > 1.25) {
						message = ChatColor.YELLOW + "Hot";
					}
					if(tempature > 1.5) {
						message = ChatColor.RED + "Very Hot";
					}
					
					// Rounded only for display, after the label has been chosen.
					tempature = TUMaths.roundDouble(tempature, 3);
					
					MineUtil.sendMessage(event.getPlayer() , ChatColor.WHITE + "The tempature here is " + message + ChatColor.GRAY + " (" + tempature + ")");
				}
				if(!MineMain.useSpaceContent) {
					return;
				}
				if(event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
					if(event.getClickedBlock().getType().equals(Material.CARTOGRAPHY_TABLE)) {
						// Atlas buttons on the table work only in the space world.
						if(event.getClickedBlock().getWorld().getName().equals("MT_world_space")) {
							if(Device.isDevice(event.getClickedBlock().getLocation())) {
								Device device = Device.getDevice(event.getClickedBlock());
								if(device instanceof Atlas) {
									Atlas at = (Atlas) device;
									// getClickedPosition is relative to the block, 0 to 1 per
									// axis; the buttons are on the upper part (Y above 0.7) of the
									// face at Z of about 1. X bands then pick the action: 0.13 to
									// 0.27 shifts left, 0.42 to 0.58 confirms, 0.73 to 0.87 shifts
									// right, and the gaps do nothing.
									if(event.getClickedPosition().getY() > 0.7) {
										if(event.getClickedPosition().getZ() >= 0.99) {
											if(event.getClickedPosition().getX() <= 0.27 && event.getClickedPosition().getX() >= 0.13) {
												event.getPlayer().closeInventory();
												at.shiftLeft();
											}
											if(event.getClickedPosition().getX() >= 0.73 && event.getClickedPosition().getX() <= 0.87) {
												event.getPlayer().closeInventory();
												at.shiftRight();
											}
											if(event.getClickedPosition().getX() >= 0.42 && event.getClickedPosition().getX() <= 0.58) {
												event.getPlayer().closeInventory();
												at.confirmTarget();
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onWeather(WeatherChangeEvent event) {
		if(!MineMain.useSpaceContent) {
			return;
		}
		// toWeatherState is true when rain starts; clearing is never blocked, and planets with
		// Storm Level 0 never get rain.
		if(event.toWeatherState()) {
			Planet planet = getPlanetByWorld(event.getWorld().getName());
			
			if(planet != null && planet.getStormLevel() == 0) {
				event.setCancelled(true);
			}
		}
	}
	
	
	@EventHandler
	public void onCropGrow(BlockGrowEvent event) {
		if(!MineMain.useSpaceContent) {
			return;
		}
		
	    // This handler and onGrow both listen to BlockGrowEvent; growth already cancelled by an
	    // earlier handler is skipped.
	    if (event.isCancelled()) return;

	    World world = event.getBlock().getWorld();
	    Planet planet = getPlanetByWorld(world.getName());
	    
	    if (planet == null) return;

	    double growthRate = planet.getCropGrowth();
	    // Below 1 the rate is a pass probability: at 0.6 each natural growth goes ahead on 60
	    // percent of events and is cancelled otherwise.
	    if (growthRate == 1.0) return;

	    if (growthRate < 1.0) {
	        if (Math.random() > growthRate) {
	            event.setCancelled(true);
	        }
	        return;
	    }
	    // Only whole extra steps count: 1.5 gives none, 2.5 gives one and 3.0 gives two, run 20
	    // and 40 ticks after the natural growth. Each task reads the block state when it runs.
	    int extraGrowths = (int) Math.floor(growthRate - 1.0);
	    for (int i = 0; i < extraGrowths; i++) {
	        Bukkit.getScheduler().runTaskLater(MineMain.getPlugin(), () -> applyGrowth(event.getBlock()) , (i + 1) * 20L);
	    }
	}

	/**
	 * Adds one age stage up to the maximum, and does nothing if the block no longer has an age,
	 * for example after it was harvested.
	 */
	private void applyGrowth(Block block) {
	    if (!(block.getBlockData() instanceof Ageable)) return;

	    Ageable age = (Ageable) block.getBlockData();
	    if (age.getAge() < age.getMaximumAge()) {
	        age.setAge(age.getAge() + 1);
	        block.setBlockData(age);
	    }
	}

	/**
	 * Clamps X and Z into the square border, keeping Y, yaw and pitch. Example: border size 1000
	 * centred at 0 turns X 700 into 500 and leaves X -200 unchanged.
	 */
	public static Location clampToWorldBorder(Location loc) {
	    WorldBorder border = loc.getWorld().getWorldBorder();
	    Location center = border.getCenter();
	    double radius = border.getSize() / 2;
	    
	    double minX = center.getX() - radius;
	    double maxX = center.getX() + radius;
	    double minZ = center.getZ() - radius;
	    double maxZ = center.getZ() + radius;

	    double clampedX = Math.max(minX, Math.min(loc.getX(), maxX));
	    double clampedZ = Math.max(minZ, Math.min(loc.getZ(), maxZ));

	    return new Location(loc.getWorld(), clampedX, loc.getY(), clampedZ, loc.getYaw(), loc.getPitch());
	}
	
	/**
	 * Moves a player who has fallen to Y 0 or below in the space world onto the planet their ship
	 * orbits. Only cores returned by getCores within a 2D Manhattan distance of 100 count, and
	 * each must report a closest planet and be in orbit.
	 */
	public static void teleportToPlanet(Player player , double bonusHeight) {
		if(player.getLocation().getY() <= 0 && player.getWorld().getName().equals("MT_world_space")) {
			
			ArrayList<ShipCore> cores = ShipCore.getCores(player.getUniqueId() , player.getLocation());
			for(ShipCore core : cores) {
				if(TUMaths.get2DManhattanDistance(core.getLocationREADONLY(), player.getLocation()) <= 100) {
					if(core.closestPlanet() != null) {
						if(core.inOrbit()) {
							// The ship's virtual position is copied onto the planet world; the
							// highest block there gives the surface, bonusHeight is added on top
							// and the result is clamped into that world's border. Cloning keeps
							// the core's own location unchanged.
							Location location = core.getVirtualLocation().clone();
							location.setWorld(core.closestWorld());
							
							//Put the player on the surface
							player.teleport(clampToWorldBorder(location.getWorld().getHighestBlockAt(location).getLocation().add(0 , bonusHeight , 0)));
						}
					}
				}
			}
		}
	}

	@EventHandler
	public void onPhaseRelayUse(PlayerInteractEvent event) {
		// Any right-click with an item that MineItems maps to a phase relay teleports once charge
		// reaches 100, resetting charge to 0 first; the target is offset 0.5, 1, 0.5 from the
		// relay's location, the centre of the block above.
		if(event.getAction().equals(Action.RIGHT_CLICK_AIR) || event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
			if(event.getItem() != null) {
				PhaseRelay relay = MineItems.getPhaseRelay(event.getItem());
				if(relay != null) {
					if(relay.charge >= 100) {
						relay.charge = 0;
						event.getPlayer().teleport(relay.getLocation().add(0.5 , 1 , 0.5));
						event.getPlayer().playSound(event.getPlayer() , Sound.ITEM_CHORUS_FRUIT_TELEPORT , 1 , 0.5f);
					} else {
						MineUtil.sendWarning(event.getPlayer(), "The relay is still charging. (" + relay.charge + "%" + ")");
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onSecond(ServerTimeUpdate event) {
		if(!MineMain.useSpaceContent) {
			return;
		}
		// Order matters: orbit drops run first, then haveAIR is emptied so that only air granted
		// in this round by applyOxygen lets onAir allow refilling. Unregistered worlds give a null
		// planet, which each apply method handles itself.
		for(Player player : Bukkit.getOnlinePlayers()) {
			teleportToPlanet(player , 200);
		}
		
		haveAIR.clear();
		for(Player player : Bukkit.getOnlinePlayers()) {
			Planet planet = PlanetHandler.getPlanetByWorld(player.getWorld().getName());
			
			applyTemperature(planet , player);
			applyGravity(planet , player);
			applyOxygen(planet , player);
			applyHydrogen(planet , player);
		}
		
		// World-wide effects run only for planets whose world is loaded, and meteors and lightning
		// are skipped at intensity 0 or below.
		for(Planet planet : allPlanets.values()) {
			World world = Bukkit.getWorld(planet.getBoundWorld());
			if(world == null) {
				continue;
			}
			if(planet.weatherController != null) {
				planet.weatherController.tick();
			}
			if(planet.getMeteorIntensity() > 0) {
				MeteorManager.getManager().tick(world, planet.getMeteorIntensity());
			}
			if(planet.getLightningIntensity() > 0) {
				LightningManager.getManager().tick(world, planet.getLightningIntensity());
			}	
		}
	}
	
	@EventHandler
	public void onExplode(EntityExplodeEvent event) {
		// Only explosions from entities tagged MT-METEOR in their persistent data are changed, and
		// their passengers are removed first.
		if(event.getEntity().getPersistentDataContainer().has(new NamespacedKey(MineMain.getPlugin(), "MT-METEOR"))) {
			//Remove riding entities
			for(Entity entity : event.getEntity().getPassengers()) {
				entity.remove();
			}
			
			// FULL keeps every destroyed block and NONE keeps none; VANILLA spares the blocks at
			// Minetorio locations, and DEVICES spares all the other blocks.
			if(MeteorManager.damageType.equals(MeteorManager.MeteorBlockDamage.FULL)) {
				return;
			} else if(MeteorManager.damageType.equals(MeteorManager.MeteorBlockDamage.NONE)) {
				event.blockList().clear();
				return;
			}
			
			Iterator<Block> iterator = event.blockList().iterator();
			while(iterator.hasNext()) {
				Block block = iterator.next();
				boolean isMT = MineUtil.isMinetorioLocation(block.getLocation());
				if(isMT && MeteorManager.damageType.equals(MeteorManager.MeteorBlockDamage.VANILLA)) {
					iterator.remove();
				}
				if(!isMT && MeteorManager.damageType.equals(MeteorManager.MeteorBlockDamage.DEVICES)) {
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Fractional day-time carry for each planet between ticks.
	 */
	private static HashMap<Planet, Double> msTime = new HashMap<Planet, Double>();
	/**
	 * Called every tick by the task from loadPlanets. In the day window (before 12300 or after
	 * 23850) it steps time back one tick and adds whole ticks at the planet's rate. With speed 0.5
	 * the first tick's carry is 0.5 and adds 0, the second reaches 1.0 and adds 1, so day runs at
	 * half speed; with 2.5 it adds 2 or 3 per tick. Night is left at the world's own rate.
	 */
	private static void tickTime() {
		for(Planet planet : allPlanets.values()) {
			World world = Bukkit.getWorld(planet.getBoundWorld());
			if(world != null) {
				if(world.getTime() < 12300 || world.getTime() > 23850) {
					//Mod daylight hours
					double scaler = planet.getDayTimeSpeed();
					if(scaler == 1) {
						continue;
					}
					world.setTime(world.getTime() - 1); //Undo
					
					int add = 0;
					double current = msTime.getOrDefault(planet , 0.0);
					
					current += scaler;
					msTime.put(planet , current);
					// Drains whole units so only the fraction below 1 carries over.
					while(msTime.get(planet) >= 1) {
						msTime.put(planet , msTime.get(planet) - 1);
						add += 1;
					}
					world.setTime(world.getTime() + add);
				}
			}
		}
	}
	
	/**
	 * Gravity 1 removes jump boost; below 1 jump boost is set for 40 ticks and refreshed each
	 * round, with amplifier 0 down to 0.75, 1 below 0.75, 2 below 0.5 and 3 below 0.25, so 0.6
	 * gives 1. Gravity above 1 changes nothing.
	 */
	private void applyGravity(Planet planet , Player player) {
		if(planet == null) {
			return;
		}
		double gravity_level = planet.getGravityLevel();
		
		if(gravity_level == 1) {
			player.removePotionEffect(PotionEffectType.JUMP_BOOST);
		}
		int amplifier = 0;
		if(gravity_level < 1) {
			if(gravity_level < 0.75) {
				amplifier = 1;
			}
			
			if(gravity_level < 0.5) {
				amplifier = 2;
			}
			
			if(gravity_level < 0.25) {
				amplifier = 3;
			}
			
			player.addPotionEffect(
					new PotionEffect(PotionEffectType.JUMP_BOOST, 40, amplifier , false, false, false)
				);
		}
	}
	
	/**
	 * Players given air this round; cleared at the start of each onSecond round and read by onAir
	 * to let their air refill.
	 */
	private static HashSet<UUID> haveAIR = new HashSet<UUID>();
	/**
	 * Breath sound cooldown, removed 200 ticks after the sound plays.
	 */
	private static HashSet<UUID> airSoundCooldown = new HashSet<UUID>();

	/**
	 * Oxygen is 1 by default and 0 in the space world, and a registered planet's OXYGEN level
	 * overrides both.
	 */
	private void applyOxygen(Planet planet, Player player) {
	    if (haveAIR.contains(player.getUniqueId())) {
	        return;
	    }

	    double oxygen = 1;
	    
	    if (player.getWorld().getName().equals("MT_world_space")) {
	        oxygen = 0;
	    }

	    if (planet != null) {
	        oxygen = planet.getGasLevel(Planet.Gas.OXYGEN);
	    }
	    
	    boolean regenAir = false;
	    
	    // Standing in a block tagged MT-STABLE by an AtmosphericController draws 0.1 of its oxygen
	    // and lets air refill, whatever the planet.
	    if (player.getLocation().getBlock().hasMetadata("MT-STABLE")) {
	        AtmosphericController controller = (AtmosphericController) player.getLocation().getBlock().getMetadata("MT-STABLE").get(0).value();

	    	if(controller != null) {
		        if (controller.Oxygen > 0) {
		            controller.Oxygen -= 0.1;
		            haveAIR.add(player.getUniqueId());
		            regenAir = true;
		        }
	    	}
	    }

	    if (!regenAir && oxygen < 1) {
	        // && binds tighter than ||, so EVA metadata alone is enough and the null check covers
	        // only the mask. The gear acts only once air has dropped more than 20 below the
	        // maximum.
	        if (player.getRemainingAir() < player.getMaximumAir() - 20 && (player.getEquipment().getHelmet() != null &&
	                MineItems.isIndustrialItem(player.getEquipment().getHelmet(), "Oxygen Mask") || player.hasMetadata("MT-HAS-EVA"))) {
	            // Below 0.75 oxygen the gear needs a tank; at 0.75 or more it refills air without
	            // one.
	            if (oxygen < 0.75) {
	                // Replenish oxygen from tank
	                for (int i = 9; i <= 17; i++) {
	                	//Check the inventory row right above the hotbar
	                    if(TUItems.isValid(player.getInventory().getItem(i))) {
		                    // The first tank with oxygen among slots 9 to 17 loses one unit and
		                    // gives 5 air; the return skips the loss and suffocation damage below
		                    // for this round. If no tank has oxygen the loop ends and air is lost
		                    // as without gear.
		                    ItemStack item = player.getInventory().getItem(i);
		                    if (item != null && MineItems.isIndustrialItem(item, "Oxygen Tank")) {
		                        int oxygenInTank = MineItems.getOxygenInTank(item);
		                        if (oxygenInTank > 0) {
		                            player.getInventory().setItem(i, MineItems.getOxygenTank(oxygenInTank - 1));
		                            haveAIR.add(player.getUniqueId());
		                            player.setRemainingAir(Math.min(player.getMaximumAir(), player.getRemainingAir() + 5));
		                            if(!airSoundCooldown.contains(player.getUniqueId())) {
			                            player.playSound(player.getLocation() , Sound.ENTITY_PLAYER_BREATH , 0.5f , 0.8f);
			                            airSoundCooldown.add(player.getUniqueId());
			                            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
			            					@Override
			            					public void run() {
			            						airSoundCooldown.remove(player.getUniqueId());
			            					}
			            				}, 200);
		                            }
		                            return;
		                        }
		                    }
	                    }
	                }
	            } else {
	                regenAir = true;
	            }
	        }
	        
	        if(!regenAir) {
	        	//Use up the air meter based on the missing oxygen
		        int currentAir = player.getRemainingAir();
		        // Example: oxygen 0 removes 12 air per round, 0.5 removes 6, and 0.95 removes 0
		        // after int truncation.
		        int lossPerSecond = (int) ((1 - oxygen) * (12));
		        int newAir = Math.max(0, currentAir - lossPerSecond);
		        player.setRemainingAir(newAir);
	        }
	    } else {
	        // Oxygen of 1 or more regenerates air.
	        regenAir = true;
	    }

	    if (regenAir) {
	        // Regeneration adds 5 air per round up to the maximum, but not while in water.
	        if (player.getRemainingAir() < player.getMaximumAir() && !player.isInWater()) {
	            player.setRemainingAir(Math.min(player.getMaximumAir(), player.getRemainingAir() + 5));
	        }
	    }

	    // One point of damage per round once air is empty; every path reaches this except the tank
	    // path that returned.
	    if (player.getRemainingAir() <= 0) {
	        player.damage(1);
	    }
	}

	
	/**
	 * Cancels air increases, which include natural refill, for players without air granted this
	 * round: in the space world, and on planet worlds whose oxygen is below 1. Decreases pass
	 * through, so drowning and the losses set in applyOxygen still apply.
	 */
	@EventHandler
	public void onAir(EntityAirChangeEvent event) {
		if(!MineMain.useSpaceContent) {
			return;
		}
		if(event.getEntity() instanceof Player) {
			Player player = (Player)event.getEntity();
			Planet planet = PlanetHandler.getPlanetByWorld(event.getEntity().getWorld().getName());
			
			if(event.getEntity().getWorld().getName().equals("MT_world_space")) {
				
				if(haveAIR.contains(player.getUniqueId())) {
					return;
				}
				
				//Block natural air regeneration
				if(event.getAmount() > player.getRemainingAir()) {
					event.setCancelled(true);
				}
				return;
			} else {
				if(planet == null) {
					return;
				}
				
				double oxygen = planet.getGasLevel(Planet.Gas.OXYGEN);
				
				if(oxygen == 1) {
					return;
				}
				
				if(haveAIR.contains(player.getUniqueId())) {
					return;
				}
				
				//Block natural air regeneration
				if(oxygen < 1) {
					if(event.getAmount() > player.getRemainingAir()) {
						event.setCancelled(true);
					}
					return;
				}
			}
		}
	}
	
	/**
	 * A level of 1 or more is compared directly with a roll from 0 to 99, so a level of 30 poisons
	 * for 5 ticks on rolls of 30 or less; levels below 1 never poison.
	 */
	private void applyHydrogen(Planet planet , Player player) {
		if(planet == null) {
			return;
		}

		double hyrdogen = planet.getGasLevel(Planet.Gas.HYDROGEN);
		if(hyrdogen >= 1) {
			if(TUMaths.rollRange(0, 99) <= hyrdogen) {
				player.addPotionEffect(
						new PotionEffect(PotionEffectType.POISON, 5, 0)
					);
			}
		}
		
	}
	
	/**
	 * Each warning is sent once per player; nothing in this class removes entries.
	 */
	private static HashSet<UUID> coldWarning = new HashSet<UUID>();
	private static HashSet<UUID> hotWarning = new HashSet<UUID>();
	/**
	 * Players who keep gaining freeze ticks from the tick task; holds Player objects and is pruned
	 * once they go offline.
	 */
	private static HashSet<Player> freezeFreezingTicks = new HashSet<Player>();
	
	/**
	 * Only planets with a temperature other than 1 affect players, and creative players are
	 * exempt. Standing in an MT-STABLE block whose controller is spaceHeated fixes the temperature
	 * at 1; otherwise getLocalTemperature decides.
	 */
	private void applyTemperature(Planet planet , Player player) {
		World world = player.getWorld();
		if(planet != null && planet.getTempature() != 1) {
			if(player.getGameMode().equals(GameMode.CREATIVE)) {
				freezeFreezingTicks.remove(player);
				return;
			}
			//Calculate adjusted tempatures
			double effectiveTemp = -1;
			
			if(player.getLocation().getBlock().hasMetadata("MT-STABLE")) {
				AtmosphericController controller = (AtmosphericController) player.getLocation().getBlock().getMetadata("MT-STABLE").get(0).value();
				if(controller != null) {
					if(controller.spaceHeated) {
						effectiveTemp = 1;
					} else {
						effectiveTemp = getLocalTemperature(world, planet, player);
					}
				} else {
					effectiveTemp = getLocalTemperature(world, planet, player);
				}
			} else {
				effectiveTemp = getLocalTemperature(world, planet, player);
			}
			
			// Below 0.5, freeze ticks grow by (0.5 minus temperature) times 28, truncated, while
			// they are at most 160, so 0 adds 14. Hunger drops on a roll from 0 to 99 at or below
			// freeze ticks divided by 20: with 140 freeze ticks, rolls of 7 or less take a point,
			// never below food level 1.
			if(effectiveTemp < 0.5) {
				//Cold
				freezeFreezingTicks.add(player);
				double diff = 0.5 - effectiveTemp;
				
				if(player.getFreezeTicks() <= 160) {
					int add = (int) (diff * 28);
					player.setFreezeTicks(player.getFreezeTicks() + add);
				}
				
				if(player.getFoodLevel() > 1 && player.getFreezeTicks() > 0) {
					if(TUMaths.rollRange(0, 99) <= player.getFreezeTicks() / 20) {
						player.setFoodLevel(player.getFoodLevel() - 1);
					}
				}
				
				if(!coldWarning.contains(player.getUniqueId())) {
					MineUtil.sendWarning(player, "It's to cold to survive here! You need better protection from the cold! "
							+ "Try warming up by a torch or get some sunlight!");
					coldWarning.add(player.getUniqueId());
				}
			} else {
				freezeFreezingTicks.remove(player);
				// Above 1.5 the excess is dealt as damage each round, so 2.0 deals 0.5, and at 3
				// or more the player also burns for 40 ticks. Values from 0.5 to 1.5 have no
				// effect.
				if(effectiveTemp > 1.5) {
					double diff = effectiveTemp - 1.5;
					player.damage(diff);
					if(effectiveTemp >= 3) {
						player.setFireTicks(40);
					}
					if(!hotWarning.contains(player.getUniqueId())) {
						MineUtil.sendWarning(player, "It's to hot to survive here! You need better protection from the heat! "
								+ "Try a dark area or jumping in water!");
						hotWarning.add(player.getUniqueId());
					}
				}
			}
		} else {
			freezeFreezingTicks.remove(player);
		}
	}

	/**
	 * Starts at 1, or 0 in the space world, and a planet's day curve from getEffectiveTemp
	 * replaces both. Suit scaling runs before local adjustments, so light, water and fire changes
	 * are not halved by the suit.
	 */
	private static double getLocalTemperature(World world, Planet planet, Player player) {
	    double effectiveTemp = 1.0;
	    
	    if (player.getWorld().getName().equals("MT_world_space")) {
	        effectiveTemp = 0;
	    }

	    if (planet != null) {
	        effectiveTemp = getEffectiveTemp(world, planet);
	    }
	    
	    //Suits pull the temperature toward 1
	    effectiveTemp = suitImproveTempature(player , effectiveTemp);
	    
	    effectiveTemp = localTempatureAdjustment(player , effectiveTemp);
	    
	    return effectiveTemp;
	}

	
	/**
	 * Players who sneaked beside fire or a campfire get +0.3 for 3600 ticks from the first
	 * detection; sneaking again while it is active does not extend it.
	 */
	private static HashSet<UUID> heatBonus = new HashSet<UUID>();
	public static double localTempatureAdjustment(Player player , double temp){
	    if (player.isInWater()) {
	        temp -= 0.2;
	    }
	    // Block light 15 adds 0.15.
	    temp += 0.01 * player.getLocation().getBlock().getLightFromBlocks();
	    // Sky light 7 is neutral; above it adds 0.02 per level, so 15 adds 0.30, and below it
	    // removes 0.02 times (7 minus level plus 1), so 0 removes 0.16 and 6 removes 0.04.
	    byte light = player.getLocation().getBlock().getLightFromSky();
	    if(light != 7) {
	    	if(light < 7) {
	    		light = ((byte) (7 - light));
	    		temp -= 0.02 * (light + 1);
	    	} else {
	    		temp += 0.02 * light;
	    	}
	    }
	    
	    if(player.isSneaking() && !heatBonus.contains(player.getUniqueId())) {
			for(Block block : TUMaths.getNearbyBlocks(player.getLocation().getBlock(), 1)) {
				if(block.getType().equals(Material.FIRE) || block.getType().equals(Material.CAMPFIRE)) {
					heatBonus.add(player.getUniqueId());
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
						@Override
						public void run() {
							heatBonus.remove(player.getUniqueId());
						}
					}, 3600);
					break;
				}
			}
		}
	    
	    if(heatBonus.contains(player.getUniqueId())) {
	    	temp += 0.3;
	    }
	    if(player.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE)) {
	    	if(temp > 1) {
		    	int amp = player.getPotionEffect(PotionEffectType.FIRE_RESISTANCE).getAmplifier() + 1;
		    	temp = Math.max(temp * (1 - (amp * 0.2)), 1);
	    	}
	    }
		return temp;
	}
	
	/**
	 * A space suit chestplate or EVA metadata doubles cold values and halves hot ones, capped at 1
	 * from either side: 0.3 becomes 0.6, 0.7 becomes 1, 3 becomes 1.5.
	 */
	public static double suitImproveTempature(Player player , double temp) {
		if((player.getEquipment().getChestplate() != null &&
                MineItems.isIndustrialItem(player.getEquipment().getChestplate(), "Space Suit")) || player.hasMetadata("MT-HAS-EVA")) {
			if(temp < 1) {
		    	temp = Math.min(temp * 2, 1);
		    } else {
		    	temp = Math.max(temp / 2, 1);
		    }
		}
		return temp;
	}
	
	/**
	 * A planet at 2.0 reads 1.0 at world time 18000, 1.5 at 0 or 12000, and 2.0 at 6000.
	 */
	private static double getEffectiveTemp(World world, Planet planet) {
	    double temp = planet.getTempature();
	    long time = world.getTime();
	    
	    // base daylight multiplier from time of day
	    double dayFactor = getDaylightMultiplier(time, planet.getTempature() / 2.0);
	    double effectiveTemp = (temp / 2.0) + dayFactor; //Half of the temperature is constant, the other half follows the sun
	    
	    return effectiveTemp;
	}

	/**
	 * Shifting by 6000 puts the curve's zero at world time 18000 and its peak at 6000: there the
	 * shifted time is 12000, the angle is pi, cos is -1 and the result is peakValue.
	 */
	private static double getDaylightMultiplier(long time, double peakValue) {
	    time = (time + 6000) % 24000;
	    double angle = (2 * Math.PI * time) / 24000.0;
	    return peakValue * 0.5 * (1 - Math.cos(angle)); 
	}
	
	/**
	 * Multiplies by mod only on planet worlds; elsewhere the value is returned unchanged.
	 */
	public static double planetAdjustment(Location location , double value , double mod) {
		Planet planet = getPlanetByWorld(location.getWorld().getName());
		if(planet != null) {
			return value * mod;
		}
		return value;
	}
	
	/**
	 * Planets at or below 1, and moments when the sun-adjusted temperature is at or below 1, keep
	 * the base draw. Otherwise draw is scaled by that temperature capped at 2 and truncated: 100
	 * at 1.25 becomes 125, at 3.0 becomes 200. Suit and local adjustments play no part here.
	 */
	public static int getPlanetPowerDraw(Location location , int power) {
		if(location == null) {
			return power;
		}
		Planet planet = getPlanetByWorld(location.getWorld().getName());
		if(planet != null) {
			if(planet.getTempature() <= 1) {
				return power;
			}
			double adsjusted_tempature = getEffectiveTemp(location.getWorld(), planet);
			if(adsjusted_tempature <= 1) {
				return power;
			}
			//Increase power draw based on tempature, at most doubled
			double mod = Math.min(adsjusted_tempature , 2);
			return power = (int) (power * mod);
		}
		return power;
	}
	
	/**
	 * Creates or loads the world with an empty generator, then turns off monster spawns, the
	 * daylight and weather cycles and insomnia, and sets time to 18000.
	 */
	public static World createVoidWorld(String name) {
		
		WorldCreator creator = new WorldCreator(name);
	    creator.generator(new VoidWorldGenerator());
	    creator.environment(World.Environment.NORMAL);
	    creator.type(org.bukkit.WorldType.FLAT);
	    creator.generateStructures(false);

	    World world = creator.createWorld();
	    
	    world.setSpawnLimit(SpawnCategory.MONSTER, 0);
	    world.setGameRule(GameRule.DO_DAYLIGHT_CYCLE, false);
	    world.setGameRule(GameRule.DO_WEATHER_CYCLE, false);
	    world.setGameRule(GameRule.DO_INSOMNIA, false);
	    world.setTime(18000);
	    
	    return world;
	}
	
	/**
	 * Every generation phase is left empty, so generated chunks contain no blocks.
	 */
	public static class VoidWorldGenerator extends ChunkGenerator {

	    @Override
	    public void generateNoise(WorldInfo worldInfo, Random random, int x, int z, ChunkData chunkData) {
	        // nothing
	    }

	    @Override
	    public void generateSurface(WorldInfo worldInfo, Random random, int x, int z, ChunkData chunkData) {
	        // nothing
	    }

	    @Override
	    public void generateBedrock(WorldInfo worldInfo, Random random, int x, int z, ChunkData chunkData) {
	        // nothing
	    }

	    @Override
	    public void generateCaves(WorldInfo worldInfo, Random random, int x, int z, ChunkData chunkData) {
	        // nothing
	    }
	}
	
	/**
	 * Two decimals in metres below 1000, kilometres below one million, megametres above: 1500
	 * gives 1.50 km and 2500000 gives 2.50 Mm. String.format uses the default locale, so the
	 * decimal separator may differ.
	 */
	public static String formatDistance(double meters) {
        if (meters < 1000) {
            return String.format("%.2f m", meters);
        } else if (meters < 1_000_000) {
            double km = meters / 1000.0;
            return String.format("%.2f km", km);
        } else {
            double megaKm = meters / 1_000_000.0;
            return String.format("%.2f Mm", megaKm);
        }
    }
	
	/**
	 * In the space world, growth happens only when the block directly above the growing block is
	 * tagged MT-STABLE.
	 */
	@EventHandler
	public void onGrow(BlockGrowEvent event) {
		if(!MineMain.useSpaceContent) {
			return;
		}
		if(event.getBlock().getWorld().getName().equals("MT_world_space")) {
			if(!event.getBlock().getRelative(BlockFace.UP).hasMetadata("MT-STABLE")) {
				event.setCancelled(true);
			}
		}
	}
	
}
