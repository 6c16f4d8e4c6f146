/*
 * Runs raids in which groups of pollution biters gather, travel to a polluting device and tear
 * down nearby blocks and devices. joinAttack adds each biter type to the nearest gathering raid,
 * or starts a new raid at a random surface spot 16 to 32 blocks off on each axis. tickAttack must
 * be called repeatedly from outside, and each call advances a stage machine: gathering counts
 * down, target finding reads pollution sources from super chunks, and moving steps a virtual
 * convoy point toward the target. On arrival the biters spawn and are steered at an invisible
 * villager placed on each device in turn. Block hit points, ladder blocks and chunk tickets are
 * kept in static maps shared by every raid, and endAttack undoes the per-raid world changes.
 */
package com.MT.xxxtrigger50xxx.Pollution;

import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Mover;
import com.MT.xxxtrigger50xxx.Devices.VanillaDevice;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.LlamaSpit;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

public class BiterAttack {
	
	/**
	 * Stages are checked in declared order inside tickAttack, so one call can pass through several
	 * stages when each one's exit condition is already met.
	 */
	public enum AttackStage {
		GATHERING, FIND_TARGET, MOVING, ATTACKING;
	}
	
	/**
	 * Registry of live raids. The constructor adds each raid and endAttack removes it, while
	 * getAllAttacks hands out a copy so callers can end raids while looping over it.
	 */
	private static HashSet<BiterAttack> allAttacks = new HashSet<>();
	
	/**
	 * Biter type names collected while gathering, each spawning one mob on arrival. The list size
	 * also sets the spawn radius and the spread distance used during the attack.
	 */
	public ArrayList<String> biters = new ArrayList<String>(); //String BiterType
	public Location gatherLocation = null;
	public Location attackLocation = null;
	/**
	 * Virtual point advanced toward attackLocation during MOVING. No entity stands there until the
	 * attack entity is spawned on it.
	 */
	public Location convoyLocation = null;
	public AttackStage currentStage = AttackStage.GATHERING;
	
	/**
	 * Number of tickAttack calls spent in GATHERING before a target is searched for.
	 */
	private int gatherTime = MineMain.attackGatherTime;
	
	private UUID uuid;
	
	/**
	 * Registers itself in allAttacks at once, so a raid is visible to getNearestAttack from
	 * construction on.
	 */
	public BiterAttack(Location gatherSpot) {
		gatherLocation = gatherSpot;
		allAttacks.add(this);
		setUuid(UUID.randomUUID());
	}
	
	public Location getGatherLocation() {
		return gatherLocation;
	}
	
	public static HashSet<BiterAttack> getAllAttacks() {
		return new HashSet<BiterAttack>(allAttacks);
	}
	
	public void setGatherTime(int time) {
		this.gatherTime = time;
	}
	
	/**
	 * Does nothing when raids are disabled, or when no gathering raid has room and the concurrent
	 * cap is reached. Example: rolls of 20 and 25 with the first sign flipped put the new gather
	 * spot at x-20, z+25.
	 */
	public static void joinAttack(Location from, String biterType) {
		if (!MineMain.useBiterAttacks) {
			return;
		}
		BiterAttack ba = getNearestAttack(from);
		if (ba == null) {
			if (allAttacks.size() >= MineMain.maxConcurrentBiterAttacks) {
				//too many
				return;
			}
			int xR = TUMaths.rollRange(16, 32);
			int zR = TUMaths.rollRange(16, 32);
			if (TUMaths.rollRange(0, 1) == 0) {
				xR *= -1;
			}
			if (TUMaths.rollRange(0, 1) == 0) {
				zR *= -1;
			}
			// The gather point is one block above the highest block of that column, so the raid
			// starts on the surface.
			Location loc = from.getWorld().getHighestBlockAt(from.add(xR, 0, zR)).getLocation().add(0, 1, 0);
			ba = new BiterAttack(loc);
		}
		ba.addBiter(biterType);
	}
	
	/**
	 * Picks, among raids still GATHERING and below attackBitersMax, the one whose gather point is
	 * closest by 2D Manhattan distance and at most 96 away, or null if there is none. Example:
	 * raids at 40 and 70 yield the 40 one, a raid at 100 is never chosen, and on a tie the first
	 * one found is kept.
	 */
	public static BiterAttack getNearestAttack(Location loc) {
		BiterAttack attack = null;
		for (BiterAttack ba : BiterAttack.getAllAttacks()) {
			if (ba.getCurrentStage().equals(BiterAttack.AttackStage.GATHERING)) {
				if (ba.biters.size() < MineMain.attackBitersMax) {
					int distance = TUMaths.get2DManhattanDistance(ba.getGatherLocation(), loc);
					if (distance <= 96) {
						if (attack == null) {
							attack = ba;
						} else {
							if (distance < TUMaths.get2DManhattanDistance(attack.getGatherLocation(), loc)) {
								attack = ba;
							}
						}
					}
				}
			}
		}
		return attack;
	}

	public AttackStage getCurrentStage() {
		return currentStage;
	}

	public void setCurrentStage(AttackStage currentStage) {
		this.currentStage = currentStage;
	}

	public void addBiter(String biterType) {
		biters.add(biterType);
	}
	
	/**
	 * Spitters that fired within the last 40 ticks. shootSpit adds them and a delayed task removes
	 * them.
	 */
	private HashSet<UUID> spitCooldown = new HashSet<>();
	/**
	 * FIND_TARGET ticks allowed without a target before the raid ends itself.
	 */
	private int attackTargetTimeout = 180;
	
	public void setAttackLocation(Location loc) {
		this.attackLocation = loc;
	}
	
	/**
	 * When true, devices found near the convoy trigger a new search over pollution sources. When
	 * false, the first nearby device becomes the target directly.
	 */
	public boolean onlyTargetsPolluting = true;
	
	/**
	 * Each stage falls through to the next check in the same call, so a raid whose gather time
	 * runs out can find a target and take its first step in one tick. Slowness is applied at the
	 * end of every call and again 10 ticks later.
	 */
	public void tickAttack() {
		if (currentStage.equals(AttackStage.GATHERING)) {
			if (gatherTime > 0) {
				gatherTime --;
				return;
			}
			currentStage = AttackStage.FIND_TARGET;
		}
		if (currentStage.equals(AttackStage.FIND_TARGET)) {
			// findTarget sets attackLocation as a side effect, and null afterwards means no source
			// was found this tick.
			if (attackLocation == null) {
				findTarget();
			}
			if (attackLocation != null) {
				currentStage = AttackStage.MOVING;
				if (convoyLocation == null) {
					convoyLocation = getGatherLocation();
				}
			} else {
				// Each failed search uses one of the 180 retries.
				attackTargetTimeout --;
				if (attackTargetTimeout <= 0) {
					endAttack();
					return;
				}
			}
		}
		if (currentStage.equals(AttackStage.MOVING)) {
			if (convoyLocation == null) {
				convoyLocation = getGatherLocation();
			}
			
	        // Direction vector from convoy location to target
	        Vector direction = attackLocation.toVector().subtract(convoyLocation.toVector()).normalize();
	        Vector scaledDirection = direction.multiply(1); //speed
	        
	        convoyLocation = convoyLocation.add(scaledDirection);
	        
	        //check nearby devices on move
	        ArrayList<Device> trailNearby = Device.getNearbyDevices(convoyLocation, 50, true, null);
	        if (trailNearby.size() > 0) {
	        	if (onlyTargetsPolluting) {
	        		findTarget();
	        	} else {
	        		attackLocation = trailNearby.get(0).getLocation();
	        	}
	        	//go to attack
	        }
	        
	        // Arrival uses 3D Manhattan distance, so the height difference counts toward the 100
	        // limit.
	        if (TUMaths.getManhattanDistance(convoyLocation, attackLocation) <= 100) {
	        	//spawn biters
	        	currentStage = AttackStage.ATTACKING;
	        	
	        	// The spawn center is the middle column (7, 7) of the convoy's chunk, one block
	        	// above its highest block.
	        	Location spawnLocation = convoyLocation.getWorld().getHighestBlockAt(convoyLocation.getChunk().getBlock(7, 0, 7).getLocation()).getLocation().add(0, 1, 0);
	        	
	        	for (String biter : biters) {
	        		spawnBiter(spawnLocation, biter);
	        	}
	        	// Devices within 100 of the target form the queue that getNextDevice draws from,
	        	// and destroyed ones are removed from it.
	        	this.nearbyDevices = Device.getNearbyDevices(attackLocation, 100, true, null);
	        	
	        	// Holds chunk tickets on the chunks around the spawn point so the raid keeps
	        	// running while players are away.
	        	for (Chunk chunk : TUMaths.getAreaChunks(spawnLocation.clone().add(-8, 0, -8), spawnLocation.clone().add(8, 0, 8))) {
	        		addAttackChunk(chunk, 60);
	        	}
	        }
		}
		if (currentStage.equals(AttackStage.ATTACKING)) {
			//attack attackLocation base
			//create an invisible entity that acts as the biters' target
			createAttackEntity();
			// Loops over a copy so dead biters can be removed from the live list mid-loop.
			for (LivingEntity lent : new ArrayList<>(this.spawnedBiters)) {
				if (lent.isDead()) {
					spawnedBiters.remove(lent);
				} else {
					if (targetDevice != null) {
						// Tickets every chunk between the biter and its device so its whole path
						// stays loaded.
						for (Chunk chunk : TUMaths.getAreaChunks(lent.getLocation(), targetDevice.getLocation())) {
			        		addAttackChunk(chunk, 60);
			        	}
					} else {
						addAttackChunk(lent.getLocation().getChunk(), 60);
					}
					// A biter acts only when it is farther from the convoy point than half the
					// group size plus one, or stands in a ticketed chunk. Example: with 10 biters
					// it acts once it is more than 6 blocks away.
					if (TUMaths.get2DManhattanDistance(lent.getLocation(), convoyLocation) > (biters.size() / 2) + 1 || this.attackChunks.containsKey(lent.getLocation().getChunk())) {
						boolean attackedDevice = false;
						// The type name is read from the first value of the MT-Biter metadata set
						// at spawn time.
						String biterType = lent.getMetadata("MT-Biter").get(0).asString();
						if (targetDevice != null && !targetDevice.isRemoved()) {
							//we have a device to attack
							boolean damageTargetLocation = false;
							//close enough to hit the target directly
							if (lent.getLocation().distanceSquared(attackTargetEntity.getLocation()) <= 3) {
								damageTargetLocation = true;
							} else {
								//check for spitter
								if (biterType.contains("Spitter")) {
									// A spitter more than 8 blocks (Manhattan) from the device
									// skips the rest of this tick, including wall breaking and
									// ladder building, because of the continue.
									if (!spitCooldown.contains(lent.getUniqueId())) {
										//not on cooldown, check if in distance band for shooting
										Location eyeLoc = lent.getEyeLocation();
										if (TUMaths.getManhattanDistance(eyeLoc, targetDevice.getLocation()) > 8) {
											continue;
										}
										//check line of sight
										boolean canSpit = true;
										// Samples the line every 0.25 blocks, and a solid block at
										// least one block from the eye blocks the shot, so the
										// block the head is in is ignored.
										for (Location loc : MineUtil.getBlockLine(eyeLoc, targetDevice.getLocation(), 0.25)) {
											if (loc.getBlock().getType().isSolid() && eyeLoc.distanceSquared(loc) >= 1) {
												//target material in the way
												canSpit = false;
												break;
											}
										}
										if (canSpit) {
											//can spit, shoot
											damageTargetLocation = true;
											shootSpit(lent, targetDevice.getLocation().add(0.5, 0, 0.5));
										}
									}
								}
							}
							
							if (damageTargetLocation) {
								// Unlisted types deal 1. Example: a Behemoth Biter dealing 4
								// against stone bricks with 15 HP leaves 11, 7, 3 and then breaks
								// them on the fourth hit.
								int damage = 1;
								switch (biterType) {
								case "Behemoth Spitter": damage = 3; break;
								case "Big Spitter": damage = 2; break;
								case "Big Biter": damage = 3; break;
								case "Medium Biter": damage = 2; break;
								case "Behemoth Biter": damage = 4; break;
								default: damage = 1; break;
								}
								
								// A result of zero or less means the device is gone, so clearing
								// targetDevice makes the next tick pick the next device.
								int hp = damageLocation(targetDevice.getLocation(), damage);
								attackedDevice = true;
								if (hp <= 0) {
									nearbyDevices.remove(targetDevice);
									targetDevice = null;
								}
								// After a hit, the biter skips wall breaking, ladder building and
								// player spitting this tick.
								continue;
							}
						}
						
						//stuck biters break the block in front of them
						if (lent.getVelocity().length() <= 0.12 && !attackedDevice) {
							//walls
							damageLocation(getClosestSolidBlockInFront(lent, 2), 1);
						}
						// Only biters that did not hit the device this tick try to build a ladder
						// toward a higher target.
						if (!attackedDevice) {
							createWebLadder(lent);
						}
						
						// Spitters off cooldown also shoot players within 8 blocks on each axis
						// who are in clear line of sight.
						if (biterType.contains("Spitter") && !spitCooldown.contains(lent.getUniqueId())) {
				            for (Entity entity : lent.getNearbyEntities(8, 8, 8)) {
				            	if (entity.getType().equals(EntityType.PLAYER)) {
				            		//in range, check line of sight
				            		boolean canSpit = true;
				            		for (Location loc : MineUtil.getBlockLine(lent.getEyeLocation(), entity.getLocation().add(0, 0.5, 0), 0.25)) {
				            			if (loc.getBlock().getType().isSolid() && lent.getEyeLocation().distanceSquared(loc) >= 1) {
				            				//target material in the way
				            				canSpit = false;
				            				break;
				            			}
				            		}
				            		if (canSpit) {	
					            		Player player = (Player) entity;
					            		//player in range, shoot them
					            		shootSpit(lent, player.getEyeLocation());
					            		// Damage equals the biter's attack attribute, with the
					            		// attribute looked up through the version adapter.
					            		player.damage(lent.getAttribute(MineMain.version.getAttackAttribute()).getValue());
				            		}
				            	}
				            }
				        }
					}
				}
			}
			// Surviving biters keep the raid going, while an empty list means every biter died and
			// the raid fails.
			if (spawnedBiters.size() > 0)  {
				if (targetDevice != null && targetDevice.isRemoved()) {
					nearbyDevices.remove(targetDevice);
					targetDevice = null;
				}
				if (targetDevice != null) {
					//point biters at the target entity
					for (LivingEntity lent : spawnedBiters) {
						Monster mons = (Monster) lent;
						// Monsters already chasing a player keep that target, and any other target
						// is replaced by the attack entity.
						if (mons.getTarget() != null) {
							if (!mons.getTarget().getType().equals(EntityType.PLAYER)) {
								mons.setTarget(attackTargetEntity);
							}
						} else {
							mons.setTarget(attackTargetEntity);
						}
						//webladder tele stuff
						webLadderTeleport(lent);
					}
				} else {
					//no device to target, find a new one
					if (nearbyDevices.size() > 0) {
						//next device
						targetDevice = getNextDevice();
						this.attackTargetEntity.teleport(targetDevice.getLocation().add(0.5, 0, 0.5));
					} else {
						//finished the attack
						//spawn nest
						if (MineMain.victoryNests) {
							// On success, the nest spawns where the attack entity last stood,
							// which is the last device destroyed.
							SuperChunk sc = SuperChunk.getSuperChunk(this.attackTargetEntity.getLocation());
							sc.spawnNest(this.attackTargetEntity.getLocation());
						}
						endAttack();
					}
				}
			} else {
				//biters dead, attack failed
				endAttack();
			}
		}
		// The second, delayed pass reapplies slowness between ticks, since each effect lasts only
		// 21 ticks.
		applySlowness();
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
			public void run() {
				applySlowness();
			}
		}, 10L);
	}
	
	/**
	 * The projectile is only spawned when a player is within 64 blocks, but the 40-tick cooldown
	 * applies either way. Damage is applied by the caller, not by the spit.
	 */
	private void shootSpit(LivingEntity lent, Location target) {
		Location eyeLoc = lent.getEyeLocation();
		if (TUMaths.isPlayerNearby(eyeLoc, 64.0)) {
			llamaSpitAt(eyeLoc, target);
		}
		UUID id = lent.getUniqueId();
		spitCooldown.add(id);
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
			public void run() {
				spitCooldown.remove(id);
			}
		}, 40L);
	}
	
	/**
	 * Original materials of broken terrain blocks, keyed by location, which endAttack puts back.
	 */
	private HashMap<Location, Material> pendingRegens = new HashMap<Location, Material>();
	
	public void addRegenBlock(Block block) {
		// With regenAllVanillaFromBiters every broken block is recorded and later breaks overwrite
		// earlier entries. Otherwise only regen types are recorded and the first material stored
		// at a location is kept.
		if (MineMain.regenAllVanillaFromBiters || (getRegenTypes().contains(block.getType()) && !pendingRegens.containsKey(block.getLocation()))) {
			pendingRegens.put(block.getLocation(), block.getType());
		}
	}
	
	/**
	 * Builds a new list on each call, holding seven terrain types plus every material whose name
	 * contains LEAVES.
	 */
	private static ArrayList<Material> getRegenTypes() {
		ArrayList<Material> types = new ArrayList<>();
		
		types.add(Material.GRASS_BLOCK);
		types.add(Material.DIRT);
		types.add(Material.STONE);
		types.add(Material.SAND);
		types.add(Material.GRAVEL);
		types.add(Material.CLAY);
		types.add(Material.SANDSTONE);
		
		for (Material mat : Material.values()) {
			if (mat.toString().contains("LEAVES")) {
				types.add(mat);
			}
		}
		
		
		return types;
	}
	
	
	/**
	 * Deregisters the raid, removes the attack entity and biters, and clears its ladder blocks
	 * only if they are still cobweb or wool. It then writes every recorded material back into
	 * place.
	 */
	public void endAttack() {
		allAttacks.remove(this);
		if (attackTargetEntity != null) {
			attackTargetEntity.remove();
		}
		// Locations are removed after the loop so attackWebs is not changed while it is being
		// iterated.
		ArrayList<Location> removeWebs = new ArrayList<>();
		for (Location loc : attackWebs) {
			if (loc.getBlock().getType().equals(Material.COBWEB) || loc.getBlock().getType().equals(Material.WHITE_WOOL)) {
				loc.getBlock().setType(Material.AIR);
			}
			allWebs.remove(loc);
			removeWebs.add(loc);
		}
		for (Location loc : removeWebs) {
			attackWebs.remove(loc);
		}
		for (LivingEntity lent : new ArrayList<>(spawnedBiters)) {
			lent.remove();
		}
		for (Location loc : new ArrayList<>(pendingRegens.keySet())) {
			loc.getBlock().setType(pendingRegens.get(loc));
		}
	}
	
	/**
	 * The scatter radius is half the group size, clamped to 1..8. Example: 5 biters give 2, 1
	 * biter gives 0 raised to 1, and 30 biters give 15 cut to 8.
	 */
	private void spawnBiter(Location spawnLocation, String biterType) {
		int radius = biters.size() / 2;
		if (radius <= 0) {
			radius = 1;
		}
		if (radius > 8) {
			radius = 8;
		}
		Location spawnLoc = TUMaths.getRandomLocationAroundLocation(spawnLocation, radius);
		// Biters spawn two blocks above the highest block at the scattered spot.
		spawnLoc = spawnLoc.getWorld().getHighestBlockAt(spawnLoc).getLocation().add(0, 2, 0);
		
		LivingEntity lent = PollutionListener.spawnBiter(spawnLoc, biterType);
		spawnedBiters.add(lent);
	}
	
	private HashSet<Location> attackWebs = new HashSet<Location>();

	/**
	 * Acts only when the biter is within 1 block horizontally of the target entity and below it.
	 * It then turns the first nearby air block into white wool, and the break limits this to one
	 * block per call.
	 */
	private void createWebLadder(LivingEntity lent) {
		//create a web ladder if the target is higher up
		if (TUMaths.get2DManhattanDistance(lent.getLocation(), attackTargetEntity.getLocation()) <= 1) {
			if (lent.getLocation().getY() < attackTargetEntity.getLocation().getY()) {
				for (Block block : TUMaths.getNearbyBlocks(lent.getLocation().getBlock(), Material.AIR, 1)) {
					block.setType(Material.WHITE_WOOL);
					allWebs.add(block.getLocation());
					attackWebs.add(block.getLocation());
					
					//remove attack web after 30 seconds
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
						public void run() {
							// The location is cleared only if it is still registered, so blocks
							// already cleared by endAttack are left alone.
							if (allWebs.contains(block.getLocation())) {
								Location loc = block.getLocation();
								if (loc.getBlock().getType().equals(Material.COBWEB) || loc.getBlock().getType().equals(Material.WHITE_WOOL)) {
									loc.getBlock().setType(Material.AIR);
								}
								allWebs.remove(loc);
								attackWebs.remove(loc);
							}
						}
					}, 600L);
					break;
				}
			}
		}
	}
	
	private void webLadderTeleport(LivingEntity lent) {
		//if its in a web, other material teleport through
		if (lent.getLocation().getBlock().getType().equals(Material.WHITE_WOOL)) {
			lent.teleport(lent.getLocation().add(0, 1, 0));
		}
		// Wool just above with air above it: the biter goes through the wool to the air.
		if (lent.getLocation().add(0, 1, 0).getBlock().getType().equals(Material.WHITE_WOOL) && lent.getLocation().add(0, 2, 0).getBlock().getType().isAir()) {
			lent.teleport(lent.getLocation().add(0, 2, 0));
		}
	}

	//prevent them from walking fast on walls n stuff
	private void applySlowness() {
		// Climbing biters get slowness at amplifier 10 for 21 ticks, and any existing slowness is
		// removed first so the new effect takes its place. Dead biters are also pruned here.
		for (LivingEntity lent : new ArrayList<>(this.spawnedBiters)) {
			if (lent.isDead()) {
				spawnedBiters.remove(lent);
			} else {
				if (lent.isClimbing()) {
					if (lent.hasPotionEffect(MineMain.version.getSlownessEffect())) {
						lent.removePotionEffect(MineMain.version.getSlownessEffect());
					}
					lent.addPotionEffect(new PotionEffect(MineMain.version.getSlownessEffect(), 21, 10));
				}
			}
		}
	}
	
	/**
	 * Invulnerable, AI-less, invisible villager that the biters target. It is teleported onto each
	 * device in turn and stays null until ATTACKING begins.
	 */
	private LivingEntity attackTargetEntity = null;
	private Device targetDevice = null;
	
	/**
	 * Linear scan for the device with the smallest squared distance to the attack entity. Ties
	 * keep the earlier device, and an empty list returns null.
	 */
	private Device getNextDevice() {
		Device next = null;
		for (Device device : this.nearbyDevices) {
			if (next == null) {
				next = device;
			} else {
				if (device.getLocation().distanceSquared(attackTargetEntity.getLocation()) < next.getLocation().distanceSquared(attackTargetEntity.getLocation())) {
					next = device;
				}
			}
		}
		return next;
	}
	
	/**
	 * The villager spawns at the convoy point, so biters first converge on the arrival spot.
	 */
	private void createAttackEntity() {
		if (attackTargetEntity == null) {
			attackTargetEntity = (LivingEntity) convoyLocation.getWorld().spawnEntity(convoyLocation, EntityType.VILLAGER);
			attackTargetEntity.setInvulnerable(true);
			attackTargetEntity.setAI(false);
			attackTargetEntity.setCollidable(false);
			attackTargetEntity.setSilent(true);
			attackTargetEntity.setInvisible(true);
		}
	}
	
	private ArrayList<LivingEntity> spawnedBiters = new ArrayList<>();
	
	private ArrayList<Device> nearbyDevices = new ArrayList<>();
	
	public ArrayList<LivingEntity> getSpawnedBiters() {
		return new ArrayList<LivingEntity>(spawnedBiters);
	}
	
	/**
	 * Uses the gather super chunk when it has a pollution source. Otherwise it scans squares of
	 * radius 1 to 10 around it and stops at the first super chunk that yields a target. Example:
	 * radius 2 covers offsets -2..2 on both axes.
	 */
	private void findTarget() {
		//finds a nearby device to attack
		SuperChunk sc = SuperChunk.getSuperChunk(this.gatherLocation);
		if (!sc.hasPollutionSource()) {
			//search outwards
			int scX = sc.x;
			int scZ = sc.z;
			String world = this.gatherLocation.getWorld().getName();
			for (int radius = 1; radius <= 10; radius ++) {
				for (int x = radius * -1; x <= radius; x ++) {
					for (int z = radius * -1; z <= radius; z ++) {
						if (SuperChunk.superChunkExists(scX + x, scZ + z)) {
							sc = SuperChunk.getSuperChunk(scX + x, scZ + z, world);
							if (sc.hasPollutionSource() && findAttackable(sc)) {
								return;
							}
						}
					}
				}
			}
			
			
		} else {
			//first is source
			findAttackable(sc);
		}
	}
	
	/**
	 * With attackOnlyOnline, takes the first source whose device's placer is online and returns
	 * false if none qualify. Otherwise it takes the first source and returns true.
	 */
	private boolean findAttackable(SuperChunk sc) {
		if (MineMain.attackOnlyOnline) {
			for (Location loc : sc.getPollutionSources()) {
				Device device = Device.getDevice(loc);
				if (device == null || device.getPlacerUUIDString() == null) {
					continue;
				}
				UUID uuid = UUID.fromString(device.getPlacerUUIDString());
				if (Bukkit.getPlayer(uuid) == null || !Bukkit.getPlayer(uuid).isOnline()) {
					continue;
				}
				attackLocation = loc;
				return true;
			}
			return false;
		}
		attackLocation = sc.getPollutionSources().get(0);
		return true;
	}
	
	/**
	 * Dropping the stored HP makes the next hit start from base HP again. Returns whether an entry
	 * existed.
	 */
	public static boolean healBlock(Block block) {
		if (locationHP.containsKey(block.getLocation())) {
			locationHP.remove(block.getLocation());
			return true;
		}
		return false;
	}
	
	/**
	 * Damage stored per block location, shared by all raids, so partial damage carries over
	 * between raids until the block breaks or is healed.
	 */
	private static HashMap<Location, Integer> locationHP = new HashMap<>();
	/**
	 * Ladder blocks from every raid. damageLocation and the solid-block search skip them so biters
	 * never break their own ladders.
	 */
	private static HashSet<Location> allWebs = new HashSet<Location>();
	
	/**
	 * Returns 0 for null, air or ladder blocks, and the first hit on a block seeds its base HP.
	 * Example: cobblestone at 6 HP hit for 2 returns 4, then 2, then 0, and the block breaks.
	 */
	public int damageLocation(Location loc, int damage) {
		if (loc == null || loc.getBlock().getType().isAir() || allWebs.contains(loc)) {
			return 0;
		}
		if (!locationHP.containsKey(loc)) {
			locationHP.put(loc, getBaseHP(loc.getBlock().getType()));
		}
		int newHP = locationHP.get(loc) - damage;
		if (newHP <= 0) {
			boolean handled = false;
			//device breaking
			Device device = Device.getDevice(loc);
			if (device != null) {
				handled = true;
				device.removeDevice();
			}
			if (!handled) {
				Mover mover = Mover.getMover(loc);
				if (mover != null) {
					handled = true;
					mover.removeMover();
				}
			}
			if (!handled && VanillaDevice.isVanillaDevice(loc)) {
				VanillaDevice vd = VanillaDevice.getVanillaDevice(loc);
				if (vd != null) {
					handled = true;
					vd.removeVanillaDevice();
				}
			}
			if (!handled) {
				addRegenBlock(loc.getBlock());
			}
			
			locationHP.remove(loc);
			loc.getBlock().setType(Material.AIR);
			
			// The six neighbors are checked so any adjacent mover rebuilds its info after the
			// block vanishes.
			for (Block block : TUMaths.getNearbyBlocks6Sided(loc.getBlock())) {
				Mover mover = Mover.getMover(block.getLocation());
				if (mover != null) {
					mover.buildMoverInfo();
				}
			}
			
			// Sounds play only when a player is within nearDistance.
			if (TUMaths.isPlayerNearby(loc, MineMain.nearDistance)) {
                loc.getWorld().playSound(loc, Sound.ENTITY_ZOMBIE_BREAK_WOODEN_DOOR, 0.5f, 1f);
            }

        } else {
            locationHP.put(loc, locationHP.get(loc) - damage);
            if (TUMaths.isPlayerNearby(loc, MineMain.nearDistance)) {
                loc.getWorld().playSound(loc, Sound.ENTITY_ZOMBIE_ATTACK_WOODEN_DOOR, 0.5f, 1f);
            }
        }
        return newHP;
    }
	
    private static HashMap<Material, Integer> bakedBaseHPS = new HashMap<>();
	
	/**
	 * The table is filled on the first call, and unlisted materials get 5. The name loop runs
	 * after the fixed entries, so CONCRETE (not POWDER) becomes 20, LOG 8, and LEAVES, WOOL or
	 * GLASS 1. A later put overrides an earlier one for the same material.
	 */
	private static int getBaseHP(Material type) {
		if (bakedBaseHPS.size() == 0) {
			bakedBaseHPS.put(Material.DIRT, 3);
			bakedBaseHPS.put(Material.GRASS_BLOCK, 3);
			bakedBaseHPS.put(Material.SMOOTH_STONE, 10);
			bakedBaseHPS.put(Material.SMOOTH_STONE_SLAB, 5);
			
			bakeBaseBlock(Material.END_STONE, 8);
			bakeBaseBlock(Material.RED_SANDSTONE, 8);
			bakeBaseBlock(Material.SANDSTONE, 8);
			bakeBaseBlock(Material.COBBLED_DEEPSLATE, 8);
			bakeBaseBlock(Material.COBBLESTONE, 6);
			bakeBaseBlock(Material.STONE_BRICKS, 15);
			bakeBaseBlock(Material.BRICKS, "BRICK", 15);
			bakeBaseBlock(Material.MUD_BRICKS, "MUD_BRICK", 8);
			
			for (Material mat : Material.values()) {
				if (mat.toString().contains("CONCRETE") && !mat.toString().contains("POWDER")) {
					bakedBaseHPS.put(mat, 20);
				}
				if (mat.toString().contains("LOG")) {
					bakedBaseHPS.put(mat, 8);
				}
				if (mat.toString().contains("LEAVES") || mat.toString().contains("WOOL") || mat.toString().contains("GLASS")) {
					bakedBaseHPS.put(mat, 1);
				}
			}
		}
		return bakedBaseHPS.getOrDefault(type, 5);
	}
	
	/**
	 * Variants found by name get stairs at 75% rounded up, slabs at 50% rounded up, and walls at
	 * full HP. Example: 15 gives stairs 12 and slabs 8, while 8 gives 6 and 4.
	 */
	private static void bakeBaseBlock(Material baseBlock, int hp) {
		bakedBaseHPS.put(baseBlock, hp);
		Material mat = Material.matchMaterial(baseBlock.toString() + "_STAIRS");
		if (mat != null) {
			bakedBaseHPS.put(mat, (int) Math.ceil(hp * 0.75));
		}
		mat = Material.matchMaterial(baseBlock.toString() + "_SLAB");
		if (mat != null) {
			bakedBaseHPS.put(mat, (int) Math.ceil(hp * 0.5));
		}
		mat = Material.matchMaterial(baseBlock.toString() + "_WALL");
		if (mat != null) {
			bakedBaseHPS.put(mat, hp);
		}
	}
	
	/**
	 * The prefix comes from altMat, for variants whose names differ from the base block, as BRICKS
	 * with BRICK_STAIRS.
	 */
	private static void bakeBaseBlock(Material baseBlock, String altMat, int hp) {
		bakedBaseHPS.put(baseBlock, hp);
		Material mat = Material.matchMaterial(altMat + "_STAIRS");
		if (mat != null) {
			bakedBaseHPS.put(mat, (int) Math.ceil(hp * 0.75));
		}
		mat = Material.matchMaterial(altMat + "_SLAB");
		if (mat != null) {
			bakedBaseHPS.put(mat, (int) Math.ceil(hp * 0.5));
		}
		mat = Material.matchMaterial(altMat + "_WALL");
		if (mat != null) {
			bakedBaseHPS.put(mat, hp);
		}
	}
	
	/**
	 * For each step along the gaze, it checks the block ahead and then the blocks on either side,
	 * each including the blocks above and below. It then falls back to blocks around the feet,
	 * then one level up, then one level down. Ladder blocks are never returned, and null means
	 * nothing solid was found.
	 */
	public static Location getClosestSolidBlockInFront(LivingEntity entity, int distance) {
        Location eyeLocation = entity.getEyeLocation();
        Vector direction = eyeLocation.getDirection().normalize();

        BlockFace facing = getCardinalDirection(entity);
        
        for (int i = 1; i <= distance; i++) {
            Location checkLocation = eyeLocation.clone().add(direction.clone().multiply(i));
            Block block = checkLocation.getBlock();
            Location loc = null;
            
            //Check the block in front of entity
            loc = getSolidLocation(block);
            if (loc != null) {
            	return loc;
            }
            
            //rotate 90
            loc = getSolidLocation(block.getRelative(TUMaths.rotateBlockFace(facing, 90)));
            if (loc != null) {
            	return loc;
            }
            
          //rotate -90
            loc = getSolidLocation(block.getRelative(TUMaths.rotateBlockFace(facing, -90)));
            if (loc != null) {
            	return loc;
            }
        }
        //now check the surrounding blocks
    	for (Block block : TUMaths.getNearbyBlocks(entity.getLocation().getBlock(), 1)) {
    		if (block.getType().isSolid()) {
    			if (!BiterAttack.allWebs.contains(block.getLocation()))
    			return block.getLocation();
    		}
    	}
    	for (Block block : TUMaths.getNearbyBlocks(entity.getLocation().add(0, 1, 0).getBlock(), 1)) {
    		if (block.getType().isSolid()) {
    			if (!BiterAttack.allWebs.contains(block.getLocation()))
    			return block.getLocation();
    		}
    	}
    	for (Block block : TUMaths.getNearbyBlocks(entity.getLocation().add(0, -1, 0).getBlock(), 1)) {
    		if (block.getType().isSolid()) {
    			if (!BiterAttack.allWebs.contains(block.getLocation()))
    			return block.getLocation();
    		}
    	}
        return null;
    }

	/**
	 * Checks the block, then the one above, then the one below, and returns the first solid one
	 * that is not a ladder block.
	 */
	private static Location getSolidLocation(Block block) {
		if (block.getType().isSolid()) {
			if (!BiterAttack.allWebs.contains(block.getLocation()))
			return block.getLocation();
		}
		
		if (block.getRelative(BlockFace.UP).getType().isSolid()) {
			// The web check uses the block above or below that is returned.
			if (!BiterAttack.allWebs.contains(block.getRelative(BlockFace.UP).getLocation()))
			return block.getRelative(BlockFace.UP).getLocation();
		}
		if (block.getRelative(BlockFace.DOWN).getType().isSolid()) {
			if (!BiterAttack.allWebs.contains(block.getRelative(BlockFace.DOWN).getLocation()))
			return block.getRelative(BlockFace.DOWN).getLocation();
		}
		
		return null;
	}
	
	public static BlockFace getCardinalDirection(LivingEntity entity) {
	    // Get the entity's yaw (facing direction in degrees)
        float yaw = entity.getLocation().getYaw();
	    
	    return getCardinalDirectionFromYaw(yaw);
	}
	
	/**
	 * Yaw 0 faces south and 90 faces west. Example: -100 stays -100 after the modulo, becomes 260,
	 * and maps to EAST.
	 */
	private static BlockFace getCardinalDirectionFromYaw(float yaw) {
	    // Normalize the yaw to be within [0, 360)
	    yaw = yaw % 360;
	    if (yaw < 0) {
	        yaw += 360;
	    }

	    // Determine the cardinal direction based on yaw
	    if (yaw >= 315 || yaw < 45) {
	        return BlockFace.SOUTH;
	    } else if (yaw >= 45 && yaw < 135) {
	        return BlockFace.WEST;
	    } else if (yaw >= 135 && yaw < 225) {
	        return BlockFace.NORTH;
	    } else if (yaw >= 225 && yaw < 315) {
	        return BlockFace.EAST;
	    } else {
	        return BlockFace.SOUTH;
	    }
	}

	public UUID getUUID() {
		return uuid;
	}
	
	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}
	
	/**
	 * Chunks holding a ticket, with the number of tickAttackChunks calls left. Re-adding a chunk
	 * resets its count to the value given.
	 */
	private static HashMap<Chunk, Integer> attackChunks = new HashMap<>();
	
	private static void addAttackChunk(Chunk chunk, int seconds) {
		attackChunks.put(chunk, seconds);
		chunk.addPluginChunkTicket(MineMain.getPlugin());
	}
	
	/**
	 * Each call decrements every entry by one, and at zero the ticket is released and the entry
	 * removed so the chunk can unload normally.
	 */
	public static void tickAttackChunks() {
		for (Chunk chunk : new ArrayList<>(attackChunks.keySet())) {
			attackChunks.put(chunk, attackChunks.get(chunk) - 1);
			if (attackChunks.get(chunk) <= 0) {
				chunk.removePluginChunkTicket(MineMain.getPlugin());
				attackChunks.remove(chunk);
			}
		}
	}
	
	/**
	 * Spawns a non-persistent spit moving 1.2 blocks per tick straight toward the target, then
	 * plays the spider and spit sounds.
	 */
	public static void llamaSpitAt(Location from, Location to) {
		World world = from.getWorld();
		if (world == null) return;

		LlamaSpit spit = world.spawn(from, LlamaSpit.class);
		spit.setPersistent(false);

		// Direction vector from spit origin to target
		Vector direction = to.toVector().subtract(from.toVector()).normalize().multiply(1.2);

		spit.setVelocity(direction);

		from.getWorld().playSound(from, Sound.ENTITY_SPIDER_AMBIENT, 1.0f, 1.2f);
		from.getWorld().playSound(from, Sound.ENTITY_LLAMA_SPIT, 1.0f, 0.8f);
    }
	
}
