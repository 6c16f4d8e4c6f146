package com.MT.xxxtrigger50xxx;

import com.MT.xxxtrigger50xxx.Devices.Battery2;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Utility.PowerReceiver;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;

/**
 * The devices joined by pylons: a pylon joins the pylons within its range into one grid, and a device
 * joins the nearest pylon within its grid range or the pylon's range. Each cycle (one second) generators
 * add power; idle and action power are paid from that power, then from the batteries, then from
 * Power Receivers; the surplus charges the batteries.
 */
public class PowerGrid {

	/**
	 * Replaced as a whole by recalculateGrids; the cycle methods act only on the grids in this
	 * list.
	 */
	private static ArrayList<PowerGrid> grids = new ArrayList<PowerGrid>();
	/** Cycles since start; picks the bucket of the one-minute logs. */
	private static int cycle = 0;

	private ArrayList<Device> members = new ArrayList<Device>();
	private int power = 0;
	private int generated = 0;
	private int consumed = 0;
	private int lastGeneration = 0;
	private int lastConsume = 0;
	/** Per key, the amounts of the last 60 cycles (production positive, consumption negative). */
	private HashMap<String, int[]> produced = new HashMap<String, int[]>();
	private HashMap<String, int[]> used = new HashMap<String, int[]>();

	/**
	 * Rebuilds every grid from the registered devices (after a device or pylon is placed or removed).
	 * A rebuilt grid carries on the logs and last-cycle figures of its first pylon's earlier grid.
	 */
	public static void recalculateGrids() {
		ArrayList<Device> all = Device.getAllDevices();
		ArrayList<Device> pylons = new ArrayList<Device>();
		HashMap<Device, PowerGrid> earlier = new HashMap<Device, PowerGrid>();
		// The old grids are kept only through the earlier map, so their logs can be carried on
		// below.
		grids = new ArrayList<PowerGrid>();
		for (Device device : all) {
			if (device.getPylonRange() > 0) {
				pylons.add(device);
				// Read before setGrid(null) on the next line, which would otherwise lose it.
				earlier.put(device, device.getGrid());
			}
			// Every device starts without a grid, so a null grid marks a pylon no search has
			// reached yet.
			device.setGrid(null);
		}
		for (Device start : pylons) {
			if (start.getGrid() != null) {
				continue;
			}
			PowerGrid grid = new PowerGrid();
			grids.add(grid);
			ArrayDeque<Device> queue = new ArrayDeque<Device>();
			start.setGrid(grid);
			queue.add(start);
			PowerGrid carried = null;
			while (!queue.isEmpty()) {
				Device pylon = queue.poll();
				grid.members.add(pylon);
				// Only the first pylon in search order that had a grid passes on its figures; the
				// logs of any other merged grid are dropped.
				if (carried == null && earlier.get(pylon) != null) {
					carried = earlier.get(pylon);
					grid.carryOn(carried);
				}
				for (Device other : pylons) {
					// The larger range counts: a pylon of range 10 and one of range 5 join up to
					// 10 blocks apart.
					double reach = Math.max(pylon.getPylonRange(), other.getPylonRange());
					// Squared distances, so reach is squared too. The grid is set when a pylon is
					// queued, so no pylon is queued twice.
					if (other.getGrid() == null && other.distanceSquared(pylon.getLocationREADONLY()) <= reach * reach) {
						other.setGrid(grid);
						queue.add(other);
					}
				}
			}
		}
		// Every pylon has a grid by now, so only non-pylon devices get past the check below.
		for (Device device : all) {
			if (device.getGrid() != null) {
				continue;
			}
			Device nearest = null;
			double best = Double.MAX_VALUE;
			for (Device pylon : pylons) {
				// For example, grid range 3 and pylon range 8 join within 8 blocks (squared 64).
				double reach = Math.max(device.getGridRange(), pylon.getPylonRange());
				double dist = pylon.distanceSquared(device.getLocationREADONLY());
				// A strict less-than, so on equal distances the pylon earlier in the list wins.
				if (dist <= reach * reach && dist < best) {
					nearest = pylon;
					best = dist;
				}
			}
			// A device with no pylon in reach keeps a null grid and belongs to no grid's members.
			if (nearest != null) {
				device.setGrid(nearest.getGrid());
				nearest.getGrid().members.add(device);
			}
		}
	}

	private void carryOn(PowerGrid old) {
		lastGeneration = old.lastGeneration;
		lastConsume = old.lastConsume;
		// Cloned so the new grid's buckets don't share arrays with the old grid.
		old.produced.forEach((key, amounts) -> produced.put(key, amounts.clone()));
		old.used.forEach((key, amounts) -> used.put(key, amounts.clone()));
	}

	/** Starts a cycle: this cycle's power, counters and log bucket start at 0. */
	public static void beginCycle() {
		cycle++;
		for (PowerGrid grid : grids) {
			grid.power = 0;
			grid.generated = 0;
			grid.consumed = 0;
			for (int[] amounts : grid.produced.values()) {
				// This bucket last held the cycle 60 back; clearing it keeps each array to the
				// last 60 cycles.
				amounts[cycle % 60] = 0;
			}
			for (int[] amounts : grid.used.values()) {
				amounts[cycle % 60] = 0;
			}
		}
	}

	/** Each grid pays its switched-on members' idle power; a member that cannot be paid is unpowered. */
	public static void chargeIdlePower() {
		for (PowerGrid grid : grids) {
			for (Device device : grid.members) {
				int idle = device.getIdlePower();
				// With idle 0, a switched-on member is paid without anything being taken.
				boolean paid = device.getPoweredState() == Device.PoweredState.ON && grid.hasPower(idle);
				if (paid && idle > 0) {
					grid.take(idle);
					grid.log("Power", -idle);
				}
				// Set for every member, so a member that is off or unpaid is marked unmet each
				// cycle.
				device.setIdleMet(paid);
			}
		}
	}

	/** Ends a cycle: the surplus charges the batteries; the cycle's draw and generation are kept. */
	public static void endCycle() {
		for (PowerGrid grid : grids) {
			// Recorded before charging, which changes neither counter.
			grid.lastConsume = grid.consumed;
			grid.lastGeneration = grid.generated;
			for (Battery2 battery : grid.getBatteries()) {
				// Batteries fill in member order. Power left over is zeroed by the next
				// beginCycle.
				int charge = Math.min(grid.power, battery.getUncharged());
				if (charge > 0) {
					battery.addPower(charge);
					grid.power -= charge;
				}
			}
		}
	}

	/** Takes power from this cycle's power, then the batteries, then the Power Receivers. */
	private void take(int amount) {
		// Counts the full amount even where the sources fall short; callers check hasPower first.
		consumed += amount;
		int part = Math.min(power, amount);
		power -= part;
		amount -= part;
		for (Battery2 battery : getBatteries()) {
			part = Math.min(battery.getStored(), amount);
			battery.removePower(part);
			amount -= part;
		}
		for (Device device : members) {
			// Receivers are skipped once the amount is covered.
			if (device instanceof PowerReceiver receiver && amount > 0) {
				part = Math.min(receiver.getStoredPower(), amount);
				receiver.consumePower(part);
				amount -= part;
			}
		}
	}

	private ArrayList<Battery2> getBatteries() {
		ArrayList<Battery2> batteries = new ArrayList<Battery2>();
		for (Device device : members) {
			if (device instanceof Battery2 battery) {
				batteries.add(battery);
			}
		}
		return batteries;
	}

	/** Whether this cycle's power, the batteries and the Power Receivers hold that much together. */
	public boolean hasPower(int amount) {
		// The same sources, in total, that take draws from.
		int available = power + batteryPower();
		for (Device device : members) {
			if (device instanceof PowerReceiver receiver) {
				available += receiver.getStoredPower();
			}
		}
		return available >= amount;
	}

	public void consumePower(Device consumer, int amount) {
		take(amount);
		log("Power", -amount);
		if (consumer != null) {
			consumer.setConsumingPower(true);
		}
	}

	public void addPower(Device producer, int amount) {
		power += amount;
		generated += amount;
		log("Power", amount);
	}

	public void logLiquid(Device.LiquidType type, int delta) {
		log(type.toString(), delta);
	}

	/** Logged under the item's plain display name, else its Material name. */
	public void logItem(ItemStack stack, int delta) {
		String key = stack.getType().name();
		if (stack.hasItemMeta() && stack.getItemMeta().hasDisplayName()) {
			key = ChatColor.stripColor(stack.getItemMeta().getDisplayName());
		}
		log(key, delta);
	}

	/** Adds to this cycle's bucket of the production (delta > 0) or consumption (delta < 0) log. */
	public void log(String key, int delta) {
		// A delta of 0 goes into the production log.
		HashMap<String, int[]> log = delta >= 0 ? produced : used;
		// For example, cycle 125 adds to bucket 5.
		log.computeIfAbsent(key, k -> new int[60])[cycle % 60] += delta;
	}

	/** Totals of the last minute by key: production, or consumption as negative values. */
	public HashMap<String, Integer> getMinuteLogTypeNEW(boolean production) {
		HashMap<String, Integer> totals = new HashMap<String, Integer>();
		for (Map.Entry<String, int[]> entry : (production ? produced : used).entrySet()) {
			int sum = 0;
			for (int amount : entry.getValue()) {
				sum += amount;
			}
			// A key whose last-minute total is 0 is left out.
			if (sum != 0) {
				totals.put(entry.getKey(), sum);
			}
		}
		return totals;
	}

	public int gridSize() {
		return members.size();
	}

	public int getGridScore() {
		int score = 0;
		for (Device device : members) {
			score += device.getGridScore();
		}
		return score;
	}

	/** The draw of the last cycle. */
	public int getLastConsume() {
		return lastConsume;
	}

	/** Power generated this cycle and not yet used or stored. */
	public int getPower() {
		return power;
	}

	public int batteryPower() {
		int stored = 0;
		for (Battery2 battery : getBatteries()) {
			stored += battery.getStored();
		}
		return stored;
	}

	public int batteryMaxCapacity() {
		int capacity = 0;
		for (Battery2 battery : getBatteries()) {
			capacity += battery.getCapacity();
		}
		return capacity;
	}

	/** Power generated in the last cycle. */
	public int getGenerationRate() {
		return lastGeneration;
	}

	/** The members' full generation per action. */
	public int getPotentialGeneration() {
		int potential = 0;
		for (Device device : members) {
			potential += device.getPowerGen();
		}
		return potential;
	}
}
