/*
 * Gives a player a first league when their kill count reaches ten, based on their kill/death
 * ratio, and announces it to the server. It reads the row DeathEvent has just updated, so it must
 * be called after the new kill count is stored.
 */
package fr.mitadex.rankedpvp;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class RankPlacement {
	
	private Main main;
	
	public RankPlacement(Main main){
		this.main = main;
	}
	
	public void rankPlacement(Player p){
		
		try {
			Statement state = main.conn.createStatement();
			ResultSet rs = state.executeQuery("SELECT * FROM rankedpvp WHERE uuid = '"
					+ p.getUniqueId() + "'");
			if(rs.next()){
				// Placement happens once, on the tenth kill
				if(rs.getInt("kills") == 10){
					// With kills fixed at 10, the ratio is 10 over deaths rounded to two places,
					// so it never exceeds 10.
					if(rs.getInt("deaths") > 0){
						double ratio = Math.round(100 * ((double) rs.getInt("kills") / rs.getInt("deaths"))) / 100.0;
						// Each band matches a death count: 1 death gives 10 (Silver I), 2 give 5
						// (Silver II), 3 give 3.33 (Silver III), 4 give 2.5 (Bronze I), 5 give 2
						// (Bronze II), and 6 or more give under 2 (Bronze III).
						if(ratio == 10){
							state.executeUpdate("UPDATE rankedpvp SET league=6 WHERE uuid = '"
									+ p.getUniqueId() + "'");
							Bukkit.broadcastMessage("§6§l" + p.getName() + " §bhas been promoted §7Silver I");
						} else if(ratio < 10 && ratio >= 5){
							state.executeUpdate("UPDATE rankedpvp SET league=5 WHERE uuid = '"
									+ p.getUniqueId() + "'");
							Bukkit.broadcastMessage("§6§l" + p.getName() + " §bhas been promoted §7Silver II");
						} else if(ratio < 5 && ratio >= 3.33){
							state.executeUpdate("UPDATE rankedpvp SET league=4 WHERE uuid = '"
									+ p.getUniqueId() + "'");
							Bukkit.broadcastMessage("§6§l" + p.getName() + " §bhas been promoted §7Silver III");
						} else if(ratio < 3.33 && ratio >= 2.5){
							state.executeUpdate("UPDATE rankedpvp SET league=3 WHERE uuid = '"
									+ p.getUniqueId() + "'");
							Bukkit.broadcastMessage("§6§l" + p.getName() + " §bhas been promoted §cBronze I");
						} else if(ratio < 2.5 && ratio >= 2){
							state.executeUpdate("UPDATE rankedpvp SET league=2 WHERE uuid = '"
									+ p.getUniqueId() + "'");
							Bukkit.broadcastMessage("§6§l" + p.getName() + " §bhas been promoted §cBronze II");
						} else if(ratio < 2){
							state.executeUpdate("UPDATE rankedpvp SET league=1 WHERE uuid = '"
									+ p.getUniqueId() + "'");
							Bukkit.broadcastMessage("§6§l" + p.getName() + " §bhas been promoted §cBronze III");
						}
					} else {
						// No deaths at all also places the player in Silver I.
						state.executeUpdate("UPDATE rankedpvp SET league=6 WHERE uuid = '"
								+ p.getUniqueId() + "'");
						Bukkit.broadcastMessage("§6§l" + p.getName() + " §bhas been promoted §7Silver I");
					}
				}
			}
			state.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}

}
