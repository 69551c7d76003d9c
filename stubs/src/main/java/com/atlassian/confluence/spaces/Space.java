// Stand-in for Confluence's API: a space as its managers know it.
package com.atlassian.confluence.spaces;

public class Space {
	private final String key;

	public Space(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
