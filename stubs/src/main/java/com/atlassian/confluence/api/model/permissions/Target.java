// Stand-in for Confluence's API: what a permission check is about.
package com.atlassian.confluence.api.model.permissions;

public class Target {
	private final Object modelObject;

	private Target(Object modelObject) {
		this.modelObject = modelObject;
	}

	public static Target forModelObject(Object modelObject) {
		return new Target(modelObject);
	}

	public Object getModelObject() {
		return modelObject;
	}
}
