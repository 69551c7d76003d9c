// Stand-in for Confluence's API: the space service, finding the host's spaces in memory.
package com.atlassian.confluence.api.service.content;

import com.atlassian.confluence.api.model.Expansion;
import com.atlassian.confluence.api.model.content.Space;
import com.atlassian.confluence.api.model.content.SpaceType;
import com.atlassian.confluence.api.model.pagination.PageResponse;
import com.atlassian.confluence.api.model.pagination.SimplePageRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class SpaceService {
	private final List<Space> spaces = new ArrayList<>();

	public void addSpace(Space space) {
		spaces.add(space);
	}

	/**
	 * Expansions are ignored; in Confluence they fill in extra fields of the returned spaces.
	 */
	public SpaceFinder find(Expansion... expansions) {
		return new SpaceFinder();
	}

	public class SpaceFinder {
		private List<String> keys;
		private SpaceType type;

		public SpaceFinder withKeys(String... keys) {
			this.keys = Arrays.asList(keys);
			return this;
		}

		public SpaceFinder withType(SpaceType type) {
			this.type = type;
			return this;
		}

		public PageResponse<Space> fetchMany(SimplePageRequest request) {
			return new PageResponse<>(spaces.stream()
					.filter(space -> (keys == null || keys.contains(space.getKey()))
							&& (type == null || type == space.getType()))
					.skip(request.getStart()).limit(request.getLimit()).collect(Collectors.toList()));
		}

		public Space fetchOrNull() {
			List<Space> found = fetchMany(new SimplePageRequest(0, 1)).getResults();
			return found.isEmpty() ? null : found.get(0);
		}
	}
}
