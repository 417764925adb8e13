// Stand-in for the Bukkit API (see README.md): only what RankedPvP calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

	UUID getUniqueId();

}
