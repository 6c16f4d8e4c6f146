// Stand-in for Bukkit's TileState: a block state with a block entity behind it.
package org.bukkit.block;

import org.bukkit.persistence.PersistentDataHolder;

public interface TileState extends BlockState, PersistentDataHolder {
}
