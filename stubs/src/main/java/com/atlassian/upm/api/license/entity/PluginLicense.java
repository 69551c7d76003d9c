// Stand-in for Confluence's API: an installed licence and its error, if any.
package com.atlassian.upm.api.license.entity;

import com.atlassian.upm.api.util.Option;

public interface PluginLicense {
	Option<?> getError();
}
