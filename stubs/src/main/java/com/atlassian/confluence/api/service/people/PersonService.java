// Stand-in for Confluence's API: the person service, knowing who is logged in.
package com.atlassian.confluence.api.service.people;

import com.atlassian.confluence.api.model.Expansion;
import com.atlassian.confluence.api.model.people.Person;

public class PersonService {
	private Person currentUser;

	public void setCurrentUser(Person currentUser) {
		this.currentUser = currentUser;
	}

	public Person getCurrentUser(Expansion... expansions) {
		return currentUser;
	}
}
