/*
 * Site-level action, not tied to a space, whose default step only returns "success" and whose
 * getter reads the site base URL from global settings.
 */
package com.brivotra.confluence.purgerecyclebin.plugin.api;

import com.atlassian.confluence.core.ConfluenceActionSupport;

public class PurgeRecycleBinAdminAction extends ConfluenceActionSupport {

	@Override
	public boolean isPermitted() {
		return true;
	}

	public String doDefault() throws Exception {
		return "success";
	}

	public String getWikiBaseUrl() {
		return this.settingsManager.getGlobalSettings().getBaseUrl();
	}

}
