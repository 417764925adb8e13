// Stand-in for the Bukkit API (see README.md): only what RankedPvP calls.
package org.bukkit.command;

/**
 * A command that the plug-in's plugin.yml declares, run through the executor that the plug-in sets.
 */
public class PluginCommand extends Command {

	private CommandExecutor executor;

	public void setExecutor(CommandExecutor executor){
		this.executor = executor;
	}

	/** False when the plug-in set no executor. */
	public boolean execute(CommandSender sender, String label, String[] args){
		return executor != null && executor.onCommand(sender, this, label, args);
	}

}
