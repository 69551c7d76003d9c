// Stand-in for Confluence's API: the permission check, granting ADMINISTER on the spaces a user administers.
package com.atlassian.confluence.api.service.permissions;

import com.atlassian.confluence.api.model.content.Space;
import com.atlassian.confluence.api.model.people.Person;
import com.atlassian.confluence.api.model.permissions.OperationKey;
import com.atlassian.confluence.api.model.permissions.Target;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OperationService {
	private final Map<String, Set<String>> spaceAdmins = new HashMap<>();

	public void grantSpaceAdmin(String spaceKey, String userName) {
		spaceAdmins.computeIfAbsent(spaceKey, k -> new HashSet<>()).add(userName);
	}

	/**
	 * Checks only ADMINISTER by display name, and a non-Space target throws ClassCastException,
	 * unlike Confluence, which checks many operations and targets.
	 */
	public Result canPerform(Person person, OperationKey operation, Target target) {
		Space space = (Space) target.getModelObject();
		return new Result(operation == OperationKey.ADMINISTER
				&& spaceAdmins.getOrDefault(space.getKey(), Set.of()).contains(person.getDisplayName()));
	}

	public static class Result {
		private final boolean authorized;

		Result(boolean authorized) {
			this.authorized = authorized;
		}

		public boolean isAuthorized() {
			return authorized;
		}
	}
}
