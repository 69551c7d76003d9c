// Stand-in for Confluence's API: the context of a page being rendered.
package com.atlassian.confluence.content.render.xhtml;

import com.atlassian.confluence.renderer.PageContext;

public class DefaultConversionContext implements ConversionContext {
	private final PageContext pageContext;

	public DefaultConversionContext(PageContext pageContext) {
		this.pageContext = pageContext;
	}

	public PageContext getPageContext() {
		return pageContext;
	}

	public String getSpaceKey() {
		return pageContext.getSpaceKey();
	}
}
