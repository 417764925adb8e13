/*
 * Keeps one row per player in rankedpvp. On a first join it inserts a row with zero kills, deaths,
 * league and points and no series. On later joins it stores the current name for that UUID, which
 * the leaderboard prints.
 */
package fr.mitadex.rankedpvp;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class FirstJoinEvent implements Listener {
	
	private Main main;
	
	public FirstJoinEvent(Main main){
		this.main = main;
	}
	
	@EventHandler
	public void firstJoin(PlayerJoinEvent e){
		Player p = e.getPlayer();
		if(!p.hasPlayedBefore()){
			try {
				// Values follow the column order of the table Main creates: uuid, name, kills,
				// deaths, league, points, series.
				PreparedStatement state = main.conn.prepareStatement("INSERT INTO rankedpvp VALUES(?, ?, 0, 0, 0, 0, NULL)");
				state.setString(1, p.getUniqueId().toString());
				state.setString(2, p.getName());
				state.executeUpdate();
				state.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		} else {
			try {
				PreparedStatement state = main.conn.prepareStatement("UPDATE rankedpvp SET name=? WHERE uuid=?");
				state.setString(1, p.getName());
				state.setString(2, p.getUniqueId().toString());
				state.executeUpdate();
				state.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
	}
	
}
