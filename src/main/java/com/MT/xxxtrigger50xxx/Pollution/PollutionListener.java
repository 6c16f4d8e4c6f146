package com.MT.xxxtrigger50xxx.Pollution;

import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.event.Listener;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.metadata.FixedMetadataValue;

/**
 * Biters and their nests. Each nest sends a biter to a raid (BiterAttack.joinAttack) every "Nest
 * Spawn Timer" seconds while a super chunk with a polluting device is within reach.
 */
public class PollutionListener implements Listener {

	/** How far (in super chunks) a nest notices polluting devices. */
	private static final int NEST_REACH = 3;

	/**
	 * Counts even while biters are off, so the spawn timer keeps its phase.
	 */
	private static int seconds = 0;

	/** Called once a second by SuperChunk.tickAll(). */
	public static void tickNests() {
		seconds++;
		if (!MineMain.useBiters) {
			return;
		}
		// A minimum of 1 prevents a modulo by zero. A missing or 0 setting spawns every second.
		int timer = Math.max(1, MineMain.getPlugin().getConfig().getInt("Nest Spawn Timer"));
		if (seconds % timer != 0) {
			return;
		}
		for (SuperChunk sc : SuperChunk.getAll()) {
			// Only nests with a polluting source in the same world within 3 super chunks on both
			// axes send biters. That is a 7x7 square around the nest chunk.
			if (sc.getNestCount() > 0 && isPollutionInReach(sc)) {
				for (Location nest : sc.getNestLocations()) {
					BiterAttack.joinAttack(nest, rollBiterType(sc.getEvolutionPercent()));
				}
			}
		}
	}

	private static boolean isPollutionInReach(SuperChunk nestChunk) {
		for (SuperChunk sc : SuperChunk.getAll()) {
			if (sc.getWorldName().equals(nestChunk.getWorldName()) && Math.abs(sc.x - nestChunk.x) <= NEST_REACH
					&& Math.abs(sc.z - nestChunk.z) <= NEST_REACH && sc.hasPollutionSource()) {
				return true;
			}
		}
		return false;
	}

	/** Stronger biters as evolution rises; a third of them are spitters once evolution reaches 30%. */
	private static String rollBiterType(int evolution) {
		// Rolled for every biter but ignored below 30% evolution. Between 30% and 59%, spitters
		// are small ones.
		boolean spitter = ThreadLocalRandom.current().nextInt(3) == 0;
		if (evolution >= 90) {
			return spitter ? "Behemoth Spitter" : "Behemoth Biter";
		}
		if (evolution >= 60) {
			return spitter ? "Big Spitter" : "Big Biter";
		}
		if (evolution >= 30) {
			return spitter ? "Small Spitter" : "Medium Biter";
		}
		return "Small Biter";
	}

	/**
	 * Spawns a biter: a spider tagged with metadata MT-Biter = its type. Medium, Big and Behemoth
	 * types get more health, damage and size.
	 */
	public static LivingEntity spawnBiter(Location location, String biterType) {
		Monster biter = (Monster) location.getWorld().spawnEntity(location, EntityType.SPIDER);
		biter.setMetadata("MT-Biter", new FixedMetadataValue(MineMain.getPlugin(), biterType));
		MineUtil.setDisposableEntity(biter);

		int tier = 0;
		// The tier comes from the name prefix. Small and unknown types stay tier 0 and keep the
		// plain spider stats.
		if (biterType.startsWith("Medium")) {
			tier = 1;
		} else if (biterType.startsWith("Big")) {
			tier = 2;
		} else if (biterType.startsWith("Behemoth")) {
			tier = 3;
		}
		if (tier > 0) {
			AttributeInstance health = biter.getAttribute(MineMain.version.getMaxHealthAttribute());
			// Adds 10·tier² health (10, 40, 90). The health is then raised to the new maximum so
			// the biter spawns at full.
			health.addModifier(new AttributeModifier(new NamespacedKey(MineMain.getPlugin(), "BITER-HP"), tier * tier * 10, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.ANY));
			biter.setHealth(health.getValue());
			// Adds 2·tier attack damage.
			biter.getAttribute(MineMain.version.getAttackAttribute()).addModifier(new AttributeModifier(new NamespacedKey(MineMain.getPlugin(), "BITER-DMG"), tier * 2, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.ANY));
			if (MineMain.version.canModifyEntitySize()) {
				// Adds 0.3·tier scale, only where the server version can resize entities.
				biter.getAttribute(MineMain.version.getScaleAttribute()).addModifier(new AttributeModifier(new NamespacedKey(MineMain.getPlugin(), "BITER-SCALE"), tier * 0.3, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.ANY));
			}
		}
		return biter;
	}
}
