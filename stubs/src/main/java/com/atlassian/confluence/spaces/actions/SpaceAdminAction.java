// Stand-in for Confluence's API: an action on one space, named by its key.
package com.atlassian.confluence.spaces.actions;

import com.atlassian.confluence.core.ConfluenceActionSupport;

public class SpaceAdminAction extends ConfluenceActionSupport {
	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
