// Stand-in for Confluence's API: the kind of a space.
package com.atlassian.confluence.api.model.content;

public enum SpaceType {
	GLOBAL, PERSONAL
}
