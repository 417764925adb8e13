// Stand-in for the Bukkit API (see README.md): only what RankedPvP calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * A chat message; the server prints the format once every listener has had the event.
 */
public class AsyncPlayerChatEvent {

	private final Player player;
	private final String message;
	private String format;

	public AsyncPlayerChatEvent(Player player, String message){
		this.player = player;
		this.message = message;
		format = "<" + player.getName() + "> " + message;
	}

	public Player getPlayer(){
		return player;
	}

	public String getMessage(){
		return message;
	}

	public String getFormat(){
		return format;
	}

	public void setFormat(String format){
		this.format = format;
	}

}
