// Stand-in for Bukkit's RedstoneWire block data.
package org.bukkit.block.data.type;

import org.bukkit.block.data.AnaloguePowerable;

public interface RedstoneWire extends AnaloguePowerable {
}
