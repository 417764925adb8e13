// Stand-in for the Bukkit API (see README.md): only what RankedPvP calls.
package org.bukkit.plugin;

public interface Plugin {

}
