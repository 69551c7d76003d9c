// Stand-in for Confluence's API: the render context of a page in a space.
package com.atlassian.confluence.renderer;

import com.atlassian.renderer.RenderContext;

public class PageContext extends RenderContext {
	private final String spaceKey;

	public PageContext(String spaceKey, String outputType) {
		super(outputType);
		this.spaceKey = spaceKey;
	}

	public String getSpaceKey() {
		return spaceKey;
	}
}
