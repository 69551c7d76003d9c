// Stand-in for Confluence's API: the space manager, holding the host's spaces in memory.
package com.atlassian.confluence.spaces;

import java.util.HashMap;
import java.util.Map;

public class SpaceManager {
	private final Map<String, Space> spaces = new HashMap<>();

	public void addSpace(Space space) {
		spaces.put(space.getKey(), space);
	}

	public Space getSpace(String spaceKey) {
		return spaces.get(spaceKey);
	}
}
