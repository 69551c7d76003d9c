// Stand-in for Confluence's API: the settings manager.
package com.atlassian.confluence.setup.settings;

public class SettingsManager {
	private final Settings globalSettings = new Settings();

	public Settings getGlobalSettings() {
		return globalSettings;
	}
}
