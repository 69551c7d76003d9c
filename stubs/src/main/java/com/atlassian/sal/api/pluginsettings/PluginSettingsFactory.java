// Stand-in for Confluence's API: hands out the one global plug-in settings store.
package com.atlassian.sal.api.pluginsettings;

public class PluginSettingsFactory {
	private final PluginSettings globalSettings = new PluginSettings();

	public PluginSettings createGlobalSettings() {
		return globalSettings;
	}
}
