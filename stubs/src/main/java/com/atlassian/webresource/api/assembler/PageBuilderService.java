// Stand-in for Confluence's API: the page's web resources; this host serves none, so a request is accepted and dropped.
package com.atlassian.webresource.api.assembler;

public class PageBuilderService {
	public PageBuilderService assembler() {
		return this;
	}

	public PageBuilderService resources() {
		return this;
	}

	public PageBuilderService requireWebResource(String moduleKey) {
		return this;
	}
}
