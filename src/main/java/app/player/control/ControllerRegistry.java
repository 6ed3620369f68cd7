/*
 * Stores controllers by key in one static map shared by all instances; registering an existing key
 * replaces its controller.
 */
package app.player.control;

import java.util.HashMap;
import java.util.Map;

public class ControllerRegistry {

	public static Map<String, BasePlayerControls> controllers = new HashMap<>();

	public void register(String key, BasePlayerControls controller) {
		controllers.put(key, controller);
	}

}
