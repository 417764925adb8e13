// Stand-in for the Bukkit API (see README.md): only what RankedPvP calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

	private final List<Consumer<Object>> handlers = new ArrayList<>();

	/** Each public @EventHandler method of the listener is called with every event of its parameter's type. */
	public void registerEvents(Listener listener, Plugin plugin){
		for(Method method : listener.getClass().getMethods()){
			if(method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1){
				handlers.add(event -> {
					if(method.getParameterTypes()[0].isInstance(event)){
						try {
							method.invoke(listener, event);
						} catch (IllegalAccessException | InvocationTargetException e) {
							// As a server does, the failure is printed and the other listeners still run.
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	public void callEvent(Object event){
		handlers.forEach(handler -> handler.accept(event));
	}

}
