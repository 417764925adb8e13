/*
 * Answers the /stats and /leaderboard commands for players by reading the rankedpvp table through
 * the connection held by Main. One executor serves both, choosing the reply by the label typed.
 * Each reply opens its own Statement, walks the rows and closes the Statement, which also closes
 * its ResultSet. The league name shown comes from a separate lookup in RankParser, read from its
 * rank field straight after each parseRank call.
 */
package fr.mitadex.rankedpvp;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {

	private Main main;
	private RankParser rp;
	
	public Commands(Main main, RankParser rp){
		this.main = main;
		this.rp = rp;
	}
	
	public boolean onCommand(CommandSender cs, Command cmd, String label,
			String[] args) {
		// Both replies are for a player; any other sender, such as the console, is told so instead.
		if(!(cs instanceof Player)){
			cs.sendMessage("§cOnly players can use this command.");
			return true;
		}
		Player p = (Player) cs;
		if(label.equalsIgnoreCase("stats")){
			try {
				Statement state = main.conn.createStatement();
				ResultSet rs = state.executeQuery("SELECT * FROM rankedpvp WHERE uuid = '"
						+ p.getUniqueId() + "'");
				// A player with no row gets no stats at all.
				if(rs.next()){
					p.sendMessage("§b--- §6§l" + p.getName() + " §b---");
					p.sendMessage("§d» K/D: §e" + rs.getInt("kills") + "/" + rs.getInt("deaths"));
					if(rs.getInt("deaths") > 0){
						// Ratio is kills over deaths rounded to two places: 7 kills and 3 deaths
						// give 2.333, times 100 is 233.33, which rounds to 233 and then gives
						// 2.33.
						p.sendMessage("§d» Ratio: §e" + Math.round(100 * ((double) rs.getInt("kills") / rs.getInt("deaths"))) / 100.0);
					} else {
						p.sendMessage("§d» Ratio : §ePerfect");
					}
					rp.parseRank(p);
					p.sendMessage("§d» League: " + rp.rank + " §e(" + rs.getInt("points") + "/100)");
					if(rs.getString("series") != null){
						// N = pending game, W = win, L = loss
						String series = rs.getString("series").replaceAll("N", "§7○");
						series = series.replaceAll("W", "§a✔");
						series = series.replaceAll("L", "§c✘");
						p.sendMessage("§d» Series: " + series);
					}
					p.sendMessage("§b--- §6§l" + p.getName() + " §b---");
				}
				state.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if(label.equalsIgnoreCase("leaderboard")){
			p.sendMessage("§b--- §6§lLeaderboard §b---");
			try {
				Statement state = main.conn.createStatement();
				// Top ten rows by league, with ties broken by points.
				ResultSet rs = state.executeQuery("SELECT * FROM rankedpvp ORDER BY league DESC, points DESC LIMIT 10");
				while(rs.next()){
					rp.parseRank(Bukkit.getOfflinePlayer(rs.getString("name")));
					p.sendMessage("§c» §a" + rs.getString("name") + ": §e" + rp.rank + " §e(" + rs.getInt("points") + "/100)");
				}
				state.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			p.sendMessage("§b--- §6§lLeaderboard §b---");
		}
		return true;
	}

}
