// Stand-in implementation of Bukkit's BlockData: a material and its properties; a subclass per facet combination.
package standin;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeMap;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.AnaloguePowerable;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Lightable;
import org.bukkit.block.data.Openable;
import org.bukkit.block.data.Powerable;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.block.data.type.RedstoneWire;

/**
 * Properties by name (facing, lit, powered, open, waterlogged, power, age). The facet getters live here; each nested
 * subclass only declares which facet interfaces its materials have, so instanceof answers as in Bukkit.
 */
public class StandInBlockData implements BlockData {
	private final Material material;
	/**
	 * Only the properties set in create are kept, so getAsString leaves out others a server's data
	 * holds, such as a door's half and hinge or a slab's type.
	 */
	private Map<String, String> props = new TreeMap<>();

	protected StandInBlockData(Material material) {
		this.material = material;
	}

	/** Fresh data with default properties for the material. */
	public static StandInBlockData create(Material m) {
		String n = m.name();
		StandInBlockData data;
		if (m == Material.REDSTONE_WIRE) {
			data = new Wire(m);
		} else if (m == Material.DAYLIGHT_DETECTOR || m == Material.TARGET || n.endsWith("_WEIGHTED_PRESSURE_PLATE")) {
			data = new Analogue(m);
		} else if (n.endsWith("COPPER_BULB")) {
			data = new PowLight(m);
		} else if (n.endsWith("_TRAPDOOR")) {
			data = new Trapdoor(m);
		} else if (n.endsWith("_DOOR") || n.endsWith("_FENCE_GATE")) {
			data = new Gate(m);
		} else if (m == Material.FURNACE || m == Material.SMOKER || m == Material.BLAST_FURNACE || n.endsWith("CAMPFIRE")) {
			// Campfires are only Directional and Lightable here; on a server their data is also
			// Waterlogged.
			data = new DirLight(m);
		} else if (m == Material.REDSTONE_LAMP || n.endsWith("REDSTONE_ORE") || m == Material.REDSTONE_TORCH) {
			data = new Light(m);
		} else if (m == Material.LEVER || n.endsWith("_BUTTON") || m == Material.OBSERVER || m == Material.LECTERN
				|| m == Material.COMPARATOR || m == Material.REPEATER) {
			data = new DirPow(m);
		} else if (n.endsWith("_PRESSURE_PLATE") || m == Material.NOTE_BLOCK || m == Material.BELL) {
			// A bell is only Powerable here; on a server its data is also Directional, so
			// instanceof Directional is false for it in this stub.
			data = new Pow(m);
		} else if (n.endsWith("_STAIRS") || m == Material.CHEST || m == Material.TRAPPED_CHEST || m == Material.ENDER_CHEST
				|| m == Material.LADDER) {
			data = new DirWater(m);
		} else if (m == Material.DISPENSER || m == Material.DROPPER || m == Material.HOPPER || m == Material.BARREL
				|| m == Material.PISTON || m == Material.STICKY_PISTON || m == Material.LOOM || m == Material.END_ROD
				|| n.endsWith("_GLAZED_TERRACOTTA") || n.equals("CARVED_PUMPKIN") || n.equals("JACK_O_LANTERN")
				|| n.endsWith("ANVIL") || n.equals("BEEHIVE") || n.equals("BEE_NEST") || n.equals("GRINDSTONE")
				|| n.equals("STONECUTTER") || n.endsWith("_HEAD") && n.contains("WALL")) {
			data = new Dir(m);
		} else if (maxAge(n) > 0) {
			data = new Age(m);
		} else if (n.endsWith("_SLAB") || n.endsWith("_FENCE") || n.endsWith("_WALL") || n.endsWith("_PANE") || n.endsWith("_SIGN")
				|| m == Material.IRON_BARS || n.endsWith("LANTERN") || m == Material.CHAIN) {
			// The LANTERN suffix also makes SEA_LANTERN Waterlogged here, though on a server it is
			// a plain block.
			data = new Water(m);
		} else {
			data = new StandInBlockData(m);
		}
		if (data instanceof Directional) {
			data.props.put("facing", m == Material.HOPPER ? "down" : "north");
		}
		if (data instanceof Lightable) {
			data.props.put("lit", String.valueOf(m == Material.REDSTONE_TORCH || n.endsWith("CAMPFIRE")));
		}
		if (data instanceof Powerable) {
			data.props.put("powered", "false");
		}
		if (data instanceof Openable) {
			data.props.put("open", "false");
		}
		if (data instanceof Waterlogged) {
			data.props.put("waterlogged", "false");
		}
		if (data instanceof AnaloguePowerable) {
			data.props.put("power", "0");
		}
		if (data instanceof org.bukkit.block.data.Ageable) {
			data.props.put("age", "0");
		}
		return data;
	}

	private static int maxAge(String n) {
		switch (n) {
			case "WHEAT", "CARROTS", "POTATOES", "MELON_STEM", "PUMPKIN_STEM": return 7;
			case "BEETROOTS", "NETHER_WART", "SWEET_BERRY_BUSH", "FROSTED_ICE": return 3;
			case "COCOA": return 2;
			case "SUGAR_CANE", "CACTUS": return 15;
			case "KELP", "TWISTING_VINES", "WEEPING_VINES", "CAVE_VINES": return 25;
			case "BAMBOO", "TORCHFLOWER_CROP": return 1;
			case "PITCHER_CROP": return 4;
			// Other names give 0 and so plain data, while on a server some others, such as fire
			// and chorus flower, are Ageable too.
			default: return 0;
		}
	}

	/** Sets properties from "key=value,key=value" text (as the world file keeps them). */
	public void applyProperties(String text) {
		for (String pair : text.split(",")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && props.containsKey(pair.substring(0, eq))) {
				props.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
	}

	/** The properties as "key=value,key=value" ("" when none). */
	public String getPropertiesString() {
		StringJoiner joiner = new StringJoiner(",");
		props.forEach((k, v) -> joiner.add(k + "=" + v));
		return joiner.toString();
	}

	@Override
	public Material getMaterial() {
		return material;
	}

	public String getAsString() {
		String name = material.getKey().toString();
		return props.isEmpty() ? name : name + "[" + getPropertiesString() + "]";
	}

	@Override
	public BlockState createBlockState() {
		return StandInBlockState.create(null, this);
	}

	@Override
	public StandInBlockData clone() {
		try {
			StandInBlockData copy = (StandInBlockData) super.clone();
			copy.props = new TreeMap<>(props);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof StandInBlockData o && o.material == material && o.props.equals(props);
	}

	@Override
	public int hashCode() {
		return material.hashCode() * 31 + props.hashCode();
	}

	@Override
	public String toString() {
		return "StandInBlockData{" + getAsString() + "}";
	}

	private boolean bool(String key) {
		return Boolean.parseBoolean(props.get(key));
	}

	// The facet members, declared by the subclasses' interfaces.

	public BlockFace getFacing() {
		return BlockFace.valueOf(props.get("facing").toUpperCase());
	}

	public void setFacing(BlockFace facing) {
		if (!getFaces().contains(facing)) {
			throw new IllegalArgumentException("Invalid face " + facing + " for " + material);
		}
		props.put("facing", facing.name().toLowerCase());
	}

	public Set<BlockFace> getFaces() {
		Set<BlockFace> faces = EnumSet.of(BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST);
		String n = material.name();
		if (material == Material.HOPPER) {
			faces.add(BlockFace.DOWN);
		} else if (material == Material.DISPENSER || material == Material.DROPPER || material == Material.OBSERVER
				|| n.endsWith("PISTON") || material == Material.END_ROD || material == Material.BARREL) {
			faces.add(BlockFace.UP);
			faces.add(BlockFace.DOWN);
		}
		return faces;
	}

	public boolean isPowered() { return bool("powered"); }
	public void setPowered(boolean powered) { props.put("powered", String.valueOf(powered)); }
	public boolean isOpen() { return bool("open"); }
	public void setOpen(boolean open) { props.put("open", String.valueOf(open)); }
	public boolean isLit() { return bool("lit"); }
	public void setLit(boolean lit) { props.put("lit", String.valueOf(lit)); }
	public boolean isWaterlogged() { return bool("waterlogged"); }
	public void setWaterlogged(boolean waterlogged) { props.put("waterlogged", String.valueOf(waterlogged)); }
	public int getPower() { return Integer.parseInt(props.get("power")); }
	public int getAge() { return Integer.parseInt(props.get("age")); }
	public int getMaximumAge() { return maxAge(material.name()); }

	public void setPower(int power) {
		if (power < 0 || power > 15) {
			throw new IllegalArgumentException("Power " + power + " out of 0-15");
		}
		props.put("power", String.valueOf(power));
	}

	public void setAge(int age) {
		if (age < 0 || age > getMaximumAge()) {
			throw new IllegalArgumentException("Age " + age + " out of 0-" + getMaximumAge());
		}
		props.put("age", String.valueOf(age));
	}

	static class Dir extends StandInBlockData implements Directional {
		Dir(Material m) { super(m); }
	}

	static class DirWater extends StandInBlockData implements Directional, Waterlogged {
		DirWater(Material m) { super(m); }
	}

	static class DirLight extends StandInBlockData implements Directional, Lightable {
		DirLight(Material m) { super(m); }
	}

	static class DirPow extends StandInBlockData implements Directional, Powerable {
		DirPow(Material m) { super(m); }
	}

	static class Light extends StandInBlockData implements Lightable {
		Light(Material m) { super(m); }
	}

	static class PowLight extends StandInBlockData implements Powerable, Lightable {
		PowLight(Material m) { super(m); }
	}

	static class Pow extends StandInBlockData implements Powerable {
		Pow(Material m) { super(m); }
	}

	static class Gate extends StandInBlockData implements Directional, Openable, Powerable {
		Gate(Material m) { super(m); }
	}

	static class Trapdoor extends StandInBlockData implements Directional, Openable, Powerable, Waterlogged {
		Trapdoor(Material m) { super(m); }
	}

	static class Water extends StandInBlockData implements Waterlogged {
		Water(Material m) { super(m); }
	}

	static class Wire extends StandInBlockData implements RedstoneWire {
		Wire(Material m) { super(m); }
	}

	static class Analogue extends StandInBlockData implements AnaloguePowerable {
		Analogue(Material m) { super(m); }
	}

	static class Age extends StandInBlockData implements org.bukkit.block.data.Ageable {
		Age(Material m) { super(m); }
	}
}
