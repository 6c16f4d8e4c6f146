// Stand-in for Bukkit's ChunkGenerator: a world made with a generator starts as empty air; the hooks are called per chunk.
package org.bukkit.generator;

import java.util.Random;

public abstract class ChunkGenerator {

	public void generateNoise(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, ChunkData chunkData) {
	}

	public void generateSurface(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, ChunkData chunkData) {
	}

	public void generateBedrock(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, ChunkData chunkData) {
	}

	public void generateCaves(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, ChunkData chunkData) {
	}

	/** The blocks of one chunk while it is generated (x, z from 0 to 15). */
	public interface ChunkData {
	}
}
