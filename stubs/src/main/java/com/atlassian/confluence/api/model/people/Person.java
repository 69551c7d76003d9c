// Stand-in for Confluence's API: a user, known here by one name.
package com.atlassian.confluence.api.model.people;

public class Person {
	private final String displayName;

	public Person(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
