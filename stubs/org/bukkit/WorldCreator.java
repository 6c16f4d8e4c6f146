// Stand-in for Bukkit's WorldCreator: names a world and its generator; createWorld() makes and registers it.
package org.bukkit;

import org.bukkit.generator.ChunkGenerator;

public class WorldCreator {
	private final String name;
	private ChunkGenerator generator;
	private World.Environment environment = World.Environment.NORMAL;
	private WorldType type = WorldType.NORMAL;
	private boolean generateStructures = true;

	public WorldCreator(String name) {
		// A null name is kept here; Bukkit's constructor throws IllegalArgumentException.
		this.name = name;
	}

	public String name() { return name; }
	public ChunkGenerator generator() { return generator; }
	public World.Environment environment() { return environment; }

	public WorldCreator generator(ChunkGenerator generator) {
		this.generator = generator;
		return this;
	}

	public WorldCreator environment(World.Environment env) {
		this.environment = env;
		return this;
	}

	public WorldCreator type(WorldType type) {
		this.type = type;
		return this;
	}

	public WorldCreator generateStructures(boolean generate) {
		this.generateStructures = generate;
		return this;
	}

	/** Makes the world (or returns the one of that name) so that Bukkit.getWorld(name) finds it. */
	public World createWorld() {
		return Bukkit.createWorld(this);
	}
}
