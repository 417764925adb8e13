/*
 * Turns each player-versus-player death into ranked results: the killer's row gains a kill and
 * either league points or a series win, and the victim's row gains a death and either loses points
 * or takes a series loss. Deaths without a player killer only have their message hidden. The
 * killer is handled in one try block and the victim in a second, so a failure on one side does not
 * stop the other. The victim side re-reads the killer's row and so sees any promotion just
 * written.
 */
package fr.mitadex.rankedpvp;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class DeathEvent implements Listener {
	
	private Main main;
	private RankParser rp;
	private RankPlacement pl;
	
	public DeathEvent(Main main, RankParser rp, RankPlacement pl){
		this.main = main;
		this.rp = rp;
		this.pl = pl;
	}
	
	@EventHandler
	public void someoneKilled(PlayerDeathEvent e){
		e.setDeathMessage(null);
		Player killer = e.getEntity().getKiller();
		Player victim = e.getEntity();
		if(killer instanceof Player){
			try {
				Statement state = main.conn.createStatement();
				ResultSet rs = state.executeQuery("SELECT * FROM rankedpvp WHERE uuid = '"
						+ killer.getUniqueId() + "'");
				Statement state2 = main.conn.createStatement();
				ResultSet rs2 = state2.executeQuery("SELECT * FROM rankedpvp WHERE uuid = '"
									+ victim.getUniqueId() + "'");
				if(rs.next()){
					// Counts are taken before any update on state, since running an update on that
					// Statement closes rs.
					int kills = rs.getInt("kills") + 1;
					if(rs2.next()){
						killer.sendMessage("");
						killer.sendMessage("§aYou have slain §6" + victim.getName() + "§a!");
						rp.parseRank(killer);
						killer.sendMessage("§aLeague: " + rp.rank);
						// At 100 points a player plays a three-game series instead of gaining
						// points. League 16 skips this and keeps gaining points past 100.
						if(rs.getInt("points") >= 100 && rs.getInt("league") != 16){
							// The first N marks the game being played: NNN becomes WNN. With one
							// game done, W then W promotes and L then W becomes LWN. With two
							// done, any earlier W makes this the second win.
							if(rs.getInt("points") == 100 && rs.getString("series") != null && rs.getString("series").length() == 3){
								if(rs.getString("series").charAt(0) == 'N'){
									state.executeUpdate("UPDATE rankedpvp SET series='WNN' WHERE uuid = '" + killer.getUniqueId() + "'");
								} else if(rs.getString("series").charAt(1) == 'N'){
									if(rs.getString("series").charAt(0) == 'W'){
										state.executeUpdate("UPDATE rankedpvp SET points=0, league=" + (rs.getInt("league") + 1)
												+ ", `series` = NULL WHERE uuid = '" + killer.getUniqueId() + "'");
										killer.sendMessage("§aSeries won!");
										rp.parseRank(killer);
										Bukkit.broadcastMessage("§6§l" + killer.getName() + " §bhas been promoted " + rp.rank + "§b!");
									} else {
										state.executeUpdate("UPDATE rankedpvp SET series='" + rs.getString("series").charAt(0) + "WN' WHERE uuid = '"
												+ killer.getUniqueId() + "'");
									}
								} else if(rs.getString("series").charAt(2) == 'N'){
									if(rs.getString("series").charAt(0) == 'W' || rs.getString("series").charAt(1) == 'W'){
										state.executeUpdate("UPDATE rankedpvp SET points=0, league=" + (rs.getInt("league") + 1)
												+ ", `series` = NULL WHERE uuid = '" + killer.getUniqueId() + "'");
										killer.sendMessage("§aSeries won!");
										rp.parseRank(killer);
										Bukkit.broadcastMessage("§6§l" + killer.getName() + " §bhas been promoted " + rp.rank + "§b!");
									}
								}
							}
						} else {
							// Gain is 25 plus the league gap, so beating a stronger player pays
							// more: a league 3 killer with 60 points who beats a league 5 victim
							// gets 60 + 25 + 2 = 87.
							int points = rs.getInt("points") + 25 + (rs2.getInt("league") - rs.getInt("league"));
							// Unranked players gain no points; their league is set by placement at
							// ten kills.
							if(rs.getInt("league") > 0){
								killer.sendMessage("§aPoints: §e" + points 
											+ "/100 (§b+" + (points - rs.getInt("points")) + "§e)");
								// Reaching 100 holds points at 100 and opens a fresh series, which
								// later kills and deaths fill.
								if(points >= 100 && rs.getInt("league") < 16){
									state.executeUpdate("UPDATE rankedpvp SET points=100, series='NNN' WHERE uuid = '" + killer.getUniqueId() + "'");
									killer.sendMessage("§aYou are qualified for a series! Type §b/stats §afor more information.");
								} else {
									state.executeUpdate("UPDATE rankedpvp SET points=" + points + " WHERE uuid = '" + killer.getUniqueId() + "'");
								}
							}
						}
						killer.sendMessage("");
					}
					state.executeUpdate("UPDATE rankedpvp SET kills=" + kills + " WHERE uuid = '" + killer.getUniqueId() + "'");
					// Runs after the kill count is written, so the placement check sees the tenth
					// kill.
					pl.rankPlacement(killer);
					rs.close();
				}
				state.close();
				state2.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			// Second pass, for the victim; rs2 holds the killer's row as it stands after the
			// updates above.
			try {
				Statement state2 = main.conn.createStatement();
				ResultSet rs2 = state2.executeQuery("SELECT * FROM rankedpvp WHERE uuid = '"
										+ killer.getUniqueId() + "'");
				Statement state = main.conn.createStatement();
				ResultSet rs = state.executeQuery("SELECT * FROM rankedpvp WHERE uuid = '"
										+ victim.getUniqueId() + "'");
				if(rs.next()){
					int deaths = rs.getInt("deaths") + 1;
					victim.sendMessage("");
					victim.sendMessage("§cYou have been slained by §6" + killer.getName() + "§c!");
					rp.parseRank(victim);
					victim.sendMessage("§aLeague: " + rp.rank);
					if(rs.getInt("points") >= 100 && rs.getInt("league") != 16){
						// A death while in a series fills the first N with L: NNN becomes LNN. L
						// then L resets to 50 points with no series, and W then L becomes WLN. On
						// the third game, any earlier L means the series is lost.
						if(rs.getInt("points") == 100 && rs.getString("series") != null && rs.getString("series").length() == 3){
							if(rs.getString("series").charAt(0) == 'N'){
								state.executeUpdate("UPDATE rankedpvp SET series='LNN' WHERE uuid = '" + victim.getUniqueId() + "'");
							} else if(rs.getString("series").charAt(1) == 'N'){
								if(rs.getString("series").charAt(0) == 'L'){
									state.executeUpdate("UPDATE rankedpvp SET points=50, `series` = NULL WHERE uuid = '" + victim.getUniqueId() + "'");
									victim.sendMessage("§cSeries lost!");
								} else {
									state.executeUpdate("UPDATE rankedpvp SET series='" + rs.getString("series").charAt(0) + "LN' WHERE uuid = '"
											+ victim.getUniqueId() + "'");
								}
							} else if(rs.getString("series").charAt(2) == 'N'){
								if(rs.getString("series").charAt(0) == 'L' || rs.getString("series").charAt(1) == 'L'){
									state.executeUpdate("UPDATE rankedpvp SET points=50, `series` = NULL WHERE uuid = '" + victim.getUniqueId() + "'");
									victim.sendMessage("§aSeries lost!");
								}
							}
						}
					} else if(rs2.next()){
						// Loss is 15 plus the league gap the other way: a league 5 victim with 10
						// points who is killed by a league 3 player drops to 10 - 15 - 2 = -7.
						// That is below zero, so the victim falls to league 4 with 50 points.
						int points = rs.getInt("points") - 15 + (rs2.getInt("league") - rs.getInt("league"));
						if(rs.getInt("league") > 0){
							victim.sendMessage("§aPoints: §e" + points 
									+ "/100 (§b" + (points - rs.getInt("points")) + "§e)");
							// Written through state2, as an update on state would close rs, which the demotion reads.
							state2.executeUpdate("UPDATE rankedpvp SET points=" + points + " WHERE uuid = '" + victim.getUniqueId() + "'");
							if(points < 0){
								state.executeUpdate("UPDATE rankedpvp SET league=" + (rs.getInt("league") - 1) 
									+ ", points=50 WHERE uuid = '" + victim.getUniqueId() + "'");
								rp.parseRank(victim);
								victim.sendMessage("§cYou have been demoted to " + rp.rank);
							}
						}
					}
					victim.sendMessage("");
					state.executeUpdate("UPDATE rankedpvp SET deaths=" + deaths + " WHERE uuid = '" + victim.getUniqueId() + "'");
				}
				state.close();
				state2.close();
			} catch (SQLException e2) {
				e2.printStackTrace();
			}
		}
	}
	
}
