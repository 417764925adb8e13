/*
 * Starts the plug-in: writes default database settings into the config, opens one MySQL connection
 * that the other classes read through the public conn field, registers the listeners and commands,
 * and creates the rankedpvp table if it is absent. Each listener and the command executor gets its
 * own RankParser, so a rank written by one is never overwritten by another's call.
 */
package fr.mitadex.rankedpvp;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandExecutor;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	public void onEnable(){
		loadConfig();
		connect();
		// Without a connection nothing is registered, so no event or command fails on a null conn.
		if(conn == null){
			return;
		}
		PluginManager pm = Bukkit.getServer().getPluginManager();
		pm.registerEvents(new DeathEvent(this, new RankParser(this), new RankPlacement(this)), this);
		pm.registerEvents(new FirstJoinEvent(this), this);
		pm.registerEvents(new ChatEvent(new RankParser(this)), this);
		CommandExecutor cmd = new Commands(this, new RankParser(this));
		getCommand("stats").setExecutor(cmd);
		getCommand("leaderboard").setExecutor(cmd);
		try {
			Statement state = conn.createStatement();
			// uuid is unique, so a second insert for the same player fails with an SQLException
			// that is only printed.
			state.executeUpdate("CREATE TABLE IF NOT EXISTS rankedpvp (uuid VARCHAR(36) NOT NULL, name VARCHAR(16) NOT NULL, kills INT NOT NULL, deaths INT NOT NULL, league INT(2) NOT NULL, points INT(3) NOT NULL, series VARCHAR(3), UNIQUE (`uuid`))");
			state.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	public void onDisable(){
		try {
			// A reload enables the plug-in again, and connect() opens a new connection.
			if(conn != null){
				conn.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void loadConfig(){
		getConfig().addDefault("Database.host", "localhost");
		getConfig().addDefault("Database.user", "root");
		getConfig().addDefault("Database.pass", "root");
		getConfig().addDefault("Database.port", 3306);
		getConfig().addDefault("Database.database", "RankedPvP");
		
		// Copies missing defaults into the file while keeping values already set, and saveConfig
		// then writes them to config.yml.
		getConfig().options().copyDefaults(true);
		saveConfig();
		
	}
	
	private String url;
	private String user;
	private String pass;
	public Connection conn;
	
	public void connect(){
		// Read the settings only after the defaults have been loaded
		url = "jdbc:mysql://" + getConfig().getString("Database.host") + ":" + getConfig().getString("Database.port") + "/" + getConfig().getString("Database.database");
		user = getConfig().getString("Database.user");
		pass = getConfig().getString("Database.pass");
		try {
			// A missing driver is only printed and getConnection is still tried; if that fails
			// too, conn stays null.
			Class.forName("com.mysql.jdbc.Driver");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			conn = DriverManager.getConnection(url, user, pass);
			System.out.println("[RankedPvP] Connected to the database!");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
