// Stand-in for the Bukkit API (see README.md): only what RankedPvP calls.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);

}
