// Stand-in for the Bukkit API (see README.md): only what RankedPvP calls.
package org.bukkit;

public final class Bukkit {

	static Server server;

	public static Server getServer(){
		return server;
	}

	public static OfflinePlayer getOfflinePlayer(String name){
		return server.getOfflinePlayer(name);
	}

	public static void broadcastMessage(String message){
		server.out.println("[Broadcast] " + message);
	}

}
