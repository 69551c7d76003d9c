// Stand-in for Confluence's API: Bandana, keeping each context's values in memory.
package com.atlassian.bandana;

import com.atlassian.confluence.setup.bandana.ConfluenceBandanaContext;

import java.util.HashMap;
import java.util.Map;

public class BandanaManager {
	private final Map<ConfluenceBandanaContext, Map<String, Object>> values = new HashMap<>();

	public void setValue(ConfluenceBandanaContext context, String key, Object value) {
		values.computeIfAbsent(context, c -> new HashMap<>()).put(key, value);
	}

	public Object getValue(ConfluenceBandanaContext context, String key) {
		// Looks in the given context only, unlike Bandana, which also searches parent contexts.
		return values.getOrDefault(context, Map.of()).get(key);
	}
}
