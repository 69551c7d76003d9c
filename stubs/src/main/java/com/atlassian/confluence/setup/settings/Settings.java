// Stand-in for Confluence's API: the global settings, of which the base URL is used.
package com.atlassian.confluence.setup.settings;

public class Settings {
	private String baseUrl;

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
}
