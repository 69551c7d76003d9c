// Stand-in for Confluence's licence server: it always refuses, as no licence is ever installed here.
package com.atlassian.upm.api.license;

import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

public class PluginLicenseManager {
	public Option<PluginLicense> getLicense() {
		return Option.none();
	}
}
