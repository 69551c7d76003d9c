// Stand-in for Confluence's API: a macro's Velocity context, empty here.
package com.atlassian.confluence.renderer.radeox.macros;

import java.util.HashMap;
import java.util.Map;

public class MacroUtils {
	public static Map<String, Object> defaultVelocityContext() {
		return new HashMap<>();
	}
}
