// Stand-in for the Bukkit API (see README.md): only what RankedPvP calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

/**
 * A player's death; the server prints the death message unless a listener cleared it.
 */
public class PlayerDeathEvent {

	private final Player entity;
	private String deathMessage;

	public PlayerDeathEvent(Player entity, String deathMessage){
		this.entity = entity;
		this.deathMessage = deathMessage;
	}

	public Player getEntity(){
		return entity;
	}

	public String getDeathMessage(){
		return deathMessage;
	}

	public void setDeathMessage(String deathMessage){
		this.deathMessage = deathMessage;
	}

}
