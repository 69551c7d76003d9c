// Stand-in for Confluence's API: the base of an xwork action, given the settings by the host.
package com.atlassian.confluence.core;

import com.atlassian.confluence.setup.settings.SettingsManager;

public class ConfluenceActionSupport {
	protected SettingsManager settingsManager;

	public void setSettingsManager(SettingsManager settingsManager) {
		this.settingsManager = settingsManager;
	}

	public boolean isPermitted() {
		return false;
	}
}
