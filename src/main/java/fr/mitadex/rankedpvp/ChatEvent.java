package fr.mitadex.rankedpvp;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Formats chat as coloured rank, name and message, looking up the sender's league on every
 * message. The server fills in the message (%2$s), so a % in it is not read as a format.
 */
public class ChatEvent implements Listener {

	private RankParser rp;
	
	public ChatEvent(RankParser rp){
		this.rp = rp;
	}
	
	// Chat events run on several threads at once, so one parse and read of rp.rank ends before
	// the next begins.
	@EventHandler
	public synchronized void onChat(AsyncPlayerChatEvent e){
		// parseRank leaves its result in rp.rank, so it must run before the format reads that
		// field.
		rp.parseRank(e.getPlayer());
		e.setFormat("§a" + rp.rank + " §9" + e.getPlayer().getName() + ": §f%2$s");
	}
	
}
