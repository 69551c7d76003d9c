// Stand-in for Confluence's API: the operations that a permission check asks for.
package com.atlassian.confluence.api.model.permissions;

public enum OperationKey {
	ADMINISTER
}
