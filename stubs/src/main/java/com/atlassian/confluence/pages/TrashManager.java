// Stand-in for Confluence's API: the trash, holding each space's items in memory.
package com.atlassian.confluence.pages;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.spaces.Space;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the trash in memory per space key rather than in Confluence's database, so it starts
 * empty.
 */
public class TrashManager {
	private final Map<String, List<ContentEntityObject>> trash = new HashMap<>();

	public void addToTrash(String spaceKey, ContentEntityObject content) {
		trash.computeIfAbsent(spaceKey, k -> new ArrayList<>()).add(content);
	}

	public int getNumberOfItemsInTrash(Space space) {
		return items(space.getKey()).size();
	}

	public List<ContentEntityObject> getTrashContents(Space space, int start, int limit) {
		List<ContentEntityObject> items = items(space.getKey());
		return new ArrayList<>(items.subList(Math.min(start, items.size()), Math.min(start + limit, items.size())));
	}

	public void purge(String spaceKey, long contentId) {
		items(spaceKey).removeIf(content -> content.getContentId().asLong() == contentId);
	}

	private List<ContentEntityObject> items(String spaceKey) {
		return trash.getOrDefault(spaceKey, new ArrayList<>());
	}
}
