// Stand-in for Confluence's API: plug-in settings, kept in memory.
package com.atlassian.sal.api.pluginsettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginSettings {
	private final Map<String, Object> values = new HashMap<>();

	public Object get(String key) {
		return values.get(key);
	}

	public Object put(String key, Object value) {
		// Like the host, only strings, lists and maps (properties included) are stored.
		if (!(value instanceof String || value instanceof List || value instanceof Map)) {
			throw new IllegalArgumentException("Unsupported plug-in settings value: " + value);
		}
		return values.put(key, value);
	}
}
