// Stand-in for Confluence's API: which page of results to fetch.
package com.atlassian.confluence.api.model.pagination;

public class SimplePageRequest {
	private final int start;
	private final int limit;

	public SimplePageRequest(int start, int limit) {
		this.start = start;
		this.limit = limit;
	}

	public int getStart() {
		return start;
	}

	public int getLimit() {
		return limit;
	}
}
