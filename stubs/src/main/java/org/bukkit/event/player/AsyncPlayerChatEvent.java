// Stand-in for the Bukkit API (see README.md): only what RankedPvP calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * A chat message; once every listener has had the event, the server fills the format with the
 * sender's name (%1$s) and the message (%2$s) and prints it.
 */
public class AsyncPlayerChatEvent {

	private final Player player;
	private final String message;
	private String format;

	public AsyncPlayerChatEvent(Player player, String message){
		this.player = player;
		this.message = message;
		format = "<%1$s> %2$s";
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

	/** Throws IllegalFormatException when the server could not fill the format. */
	public void setFormat(String format){
		String.format(format, player.getName(), message);
		this.format = format;
	}

}
