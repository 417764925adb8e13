// Stand-in for the Bukkit API (see README.md): only what RankedPvP calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

/**
 * An online player. What is sent to the player is printed behind the player's name.
 */
public class Player implements OfflinePlayer, CommandSender {

	private final String name;
	private final UUID uuid;
	private final boolean playedBefore;
	private Player killer;

	public Player(String name, UUID uuid, boolean playedBefore){
		this.name = name;
		this.uuid = uuid;
		this.playedBefore = playedBefore;
	}

	public String getName(){
		return name;
	}

	public UUID getUniqueId(){
		return uuid;
	}

	public boolean hasPlayedBefore(){
		return playedBefore;
	}

	public void sendMessage(String message){
		Bukkit.getServer().out.println("[" + name + "] " + message);
	}

	/** The player who killed this one last, or null after a death with no killer. */
	public Player getKiller(){
		return killer;
	}

	public void setKiller(Player killer){
		this.killer = killer;
	}

}
