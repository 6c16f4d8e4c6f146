package com.MT.xxxtrigger50xxx.Planets.SpaceObjects;

import com.MT.xxxtrigger50xxx.Devices.Spaceship.ShipCore;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Transformation;
import org.joml.AxisAngle4f;
import org.joml.Vector3f;

/**
 * A decorative asteroid: a group of block displays (a main block and a few ore pieces) that flies
 * to its target location and then removes itself. The displays are spawned on the next tick, after
 * the caller has set the materials, target, speed and scale.
 */
public class Asteroid {

	/** The displays of one asteroid, all standing at its centre and offset by their transformations. */
	public static class Group {
		public Location center;
		public ArrayList<BlockDisplay> displays = new ArrayList<BlockDisplay>();
	}

	public Group group = new Group();
	public boolean removed = false;

	private ShipCore core;
	private Location targetLocation;
	private Material mainMat = Material.STONE;
	private Material peiceMat;
	private int displayMoveSpeed = 3;
	private int scale = 3;
	private BukkitRunnable mover;

	public Asteroid(Location spawn, ShipCore core) {
		this.core = core;
		group.center = spawn.clone();
		mover = new BukkitRunnable() {
			@Override
			public void run() {
				if (removed) {
					cancel();
					return;
				}
				// An empty list means the displays are not spawned yet. removeObject clears the
				// list only after setting removed, so a cleared asteroid cancels instead of
				// respawning.
				if (group.displays.isEmpty()) {
					spawnDisplays();
				} else {
					moveStep();
				}
			}
		};
		// The first run is one tick after construction, then every 5 ticks. Setters called right
		// after construction therefore apply before the displays spawn.
		mover.runTaskTimer(MineMain.getPlugin(), 1, 5);
	}

	private void spawnDisplays() {
		addDisplay(mainMat, scale, new Vector3f(0, 0, 0));
		if (peiceMat != null) {
			ThreadLocalRandom random = ThreadLocalRandom.current();
			// Ore pieces are 40% of the scale and sit within ±35% of it. At scale 3 that is pieces
			// of 1.2 offset by up to ±1.05.
			float piece = scale * 0.4f;
			for (int i = 0; i < 3; i++) {
				float half = scale * 0.35f;
				addDisplay(peiceMat, piece, new Vector3f((float) random.nextDouble(-half, half), (float) random.nextDouble(-half, half), (float) random.nextDouble(-half, half)));
			}
		}
	}

	private void addDisplay(Material material, float size, Vector3f offset) {
		BlockDisplay display = group.center.getWorld().spawn(group.center, BlockDisplay.class);
		display.setBlock(Bukkit.createBlockData(material));
		// Shifts by half the size so the block's centre, not its corner, sits at the offset.
		offset.add(-size / 2, -size / 2, -size / 2);
		display.setTransformation(new Transformation(offset, new AxisAngle4f(), new Vector3f(size, size, size), new AxisAngle4f()));
		// Five ticks matches the mover's period, so each teleport is spread smoothly over the gap
		// to the next step.
		display.setTeleportDuration(5);
		display.setViewRange(MineMain.chunkViewDistance);
		MineUtil.setDisposableEntity(display);
		group.displays.add(display);
	}

	/** Moves a quarter of the move speed every 5 ticks (the speed is in blocks a second). */
	private void moveStep() {
		// Without a target the asteroid stays where it is.
		if (targetLocation == null) {
			return;
		}
		// Four steps a second at a quarter of the speed each. Speed 3 moves 0.75 blocks a step,
		// which is 3 blocks a second.
		double step = displayMoveSpeed * 0.25;
		double distance = Math.sqrt(group.center.distanceSquared(targetLocation));
		// Within one step it snaps to the target instead of overshooting and oscillating around
		// it.
		if (distance <= step) {
			group.center = targetLocation.clone();
			if (!holdAtTarget()) {
				removeObject();
				return;
			}
		} else {
			group.center.add(targetLocation.toVector().subtract(group.center.toVector()).normalize().multiply(step));
		}
		for (BlockDisplay display : group.displays) {
			display.teleport(group.center);
		}
	}

	/** Whether the asteroid stays at its target instead of removing itself there. */
	protected boolean holdAtTarget() {
		return false;
	}

	/** Removes the displays and forgets the asteroid in its ship core. */
	public void removeObject() {
		// removed is set first so a run already queued for this tick stops instead of moving or
		// respawning.
		removed = true;
		mover.cancel();
		for (BlockDisplay display : group.displays) {
			display.remove();
		}
		group.displays.clear();
		// Both lists may be null, and the asteroid may be in either one.
		if (core.decorRoids != null) {
			core.decorRoids.remove(this);
		}
		if (core.incomingRoids != null) {
			core.incomingRoids.remove(this);
		}
	}

	public Location getLocation() {
		return group.center.clone();
	}

	public void setMainMat(Material mainMat) {
		// A null material keeps the current main material (stone by default).
		if (mainMat != null) {
			this.mainMat = mainMat;
		}
	}

	public Material getPeiceMat() {
		return peiceMat;
	}

	public void setPeiceMat(Material peiceMat) {
		this.peiceMat = peiceMat;
	}

	public void setTargetLocation(Location targetLocation) {
		// The target is a copy, so later changes to the caller's location do not move it.
		this.targetLocation = targetLocation.clone();
	}

	public void setDisplayMoveSpeed(int displayMoveSpeed) {
		this.displayMoveSpeed = displayMoveSpeed;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}
}
