/*
 * Turns a player's stored league number into a coloured league name for chat, /stats and kill
 * messages. The result is left in the rank field rather than returned, so a caller must read rank
 * right after parseRank and before the next call on the same instance.
 */
package fr.mitadex.rankedpvp;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.OfflinePlayer;

public class RankParser {
	
	private Main main;
	/**
	 * Reset on each call, so a player with no row, or a failed lookup, shows as Undefined!.
	 */
	String rank;
	
	public RankParser(Main main){
		this.main = main;
	}
	
	public void parseRank(OfflinePlayer p){
		rank = "Undefined!";
		try {
			Statement state = main.conn.createStatement();
			ResultSet rs = state.executeQuery("SELECT * FROM rankedpvp WHERE uuid = '" 
					+ p.getUniqueId() + "'");
			if(rs.next()){
				// Leagues 1 to 15 rise in threes within each metal, with III the lowest, and 16 is
				// the top. Values outside 0 to 16 read as Undefined!.
				switch (rs.getInt("league")){
					case 0:
						rank = "Unranked";
						break;
					case 1:
						rank = "§cBronze III";
						break;
					case 2:
						rank = "§cBronze II";
						break;
					case 3:
						rank = "§cBronze I";
						break;
					case 4:
						rank = "§7Silver III";
						break;
					case 5:
						rank = "§7Silver II";
						break;
					case 6:
						rank = "§7Silver I";
						break;
					case 7:
						rank = "§6Gold III";
						break;
					case 8:
						rank = "§6Gold II";
						break;
					case 9:
						rank = "§6Gold I";
						break;
					case 10:
						rank = "§3Platinum III";
						break;
					case 11:
						rank = "§3Platinum II";
						break;
					case 12:
						rank = "§3Platinum I";
						break;
					case 13:
						rank = "§bDiamond III";
						break;
					case 14:
						rank = "§bDiamond II";
						break;
					case 15:
						rank = "§bDiamond I";
						break;
					case 16:
						rank = "§4§lChampion";
						break;
					default:
						rank = "Undefined!";
				}
			}
			// Closing the Statement also closes rs.
			state.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
