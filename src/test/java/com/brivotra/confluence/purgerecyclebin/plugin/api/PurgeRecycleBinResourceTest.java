/*
 * Drives the REST resource directly on an in-memory ConfluenceHost whose current user administers
 * DOCS but not HR. It pins a space's settings through save, read, update and delete. It also pins
 * the exact 400 messages, and the order in which they come, for bad input and a missing licence.
 */
package com.brivotra.confluence.purgerecyclebin.plugin.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.atlassian.confluence.api.model.content.SpaceType;
import com.atlassian.confluence.api.model.people.Person;
import com.brivotra.confluence.host.ConfluenceHost;
import com.brivotra.confluence.purgerecyclebin.plugin.model.MessageBean;
import com.brivotra.confluence.purgerecyclebin.plugin.model.PurgeConfigBean;

import jakarta.ws.rs.core.Response;

import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PurgeRecycleBinResourceTest {
	private ConfluenceHost host;
	private PurgeRecycleBinResource resource;

	@BeforeEach
	void setUp() throws Exception {
		host = new ConfluenceHost();
		// The stub permission check matches this display name; the tests expect DOCS to pass and
		// HR, set up with another user, to fail.
		host.personService.setCurrentUser(new Person("admin"));
		host.addSpace(1001, "DOCS", SpaceType.GLOBAL, "admin");
		host.addSpace(1002, "HR", SpaceType.GLOBAL, "hr-lead");
		resource = host.resource;
	}

	private static PurgeConfigBean config(String spaceKey, int daysKeep, boolean status) {
		PurgeConfigBean config = new PurgeConfigBean();
		config.setSpaceKey(spaceKey);
		config.setDaysKeep(daysKeep);
		config.setStatus(status);
		return config;
	}

	private static void assertBadRequest(String message, Response response) {
		assertEquals(400, response.getStatus());
		assertEquals(message, ((MessageBean) response.getEntity()).getMessage());
	}

	@Test
	void savesReadsUpdatesAndRemovesSpaceSettings() {
		Response saved = resource.updatePurgeConfigSummary(config("DOCS", 30, true));
		assertEquals("Updated configuration.", ((MessageBean) saved.getEntity()).getMessage());
		PurgeConfigBean read = (PurgeConfigBean) resource.getPurgeConfigSummary("DOCS").getEntity();
		// The id 1001 was never sent, since config leaves spaceId unset, so the resource fills it
		// in from the DOCS space.
		assertEquals(List.of("DOCS", 1001L, 30, true),
				List.of(read.getSpaceKey(), read.getSpaceId(), read.getDaysKeep(), read.isStatus()));

		resource.updatePurgeConfigSummary(config("DOCS", 10, false));
		// Saving the same key twice must rewrite the one stored row, not add a second.
		PurgeTrashAO[] rows = host.purgeTrashAOMgr.getPurgeTrashSpaces();
		assertEquals(1, rows.length);
		read = (PurgeConfigBean) resource.getPurgeConfigSummary("DOCS").getEntity();
		assertEquals(List.of(10, false), List.of(read.getDaysKeep(), read.isStatus()));

		MessageBean removed = (MessageBean) resource.deletePurgeConfigSummary("DOCS").getEntity();
		// The delete answer carries the removed row's ID twice: as the status number and in the
		// message text.
		assertEquals(rows[0].getID(), removed.getStatus());
		assertEquals("Removed Space Trash Config #" + rows[0].getID(), removed.getMessage());
		// A read after removal still answers with a bean, only one with no key.
		assertNull(((PurgeConfigBean) resource.getPurgeConfigSummary("DOCS").getEntity()).getSpaceKey());
	}

	@Test
	void settingsCallsRefuseMissingUnknownAndNotAdministeredSpaces() {
		// Wrapping the update lets all three calls take just a key.
		List<Function<String, Response>> calls = List.of(resource::getPurgeConfigSummary,
				key -> resource.updatePurgeConfigSummary(config(key, 30, true)), resource::deletePurgeConfigSummary);
		for (Function<String, Response> call : calls) {
			// The three lines fix the order of checks: NOPE has no admins either, yet gets "not
			// exists", so existence is checked before rights.
			assertBadRequest("Space key field value missing.", call.apply(null));
			assertBadRequest("Space key (NOPE) not exists.", call.apply("NOPE"));
			assertBadRequest("[Error] Space Admin Permission denied.", call.apply("HR"));
		}
		// None of the refused updates may have stored a row.
		assertEquals(0, host.purgeTrashAOMgr.getPurgeTrashSpaces().length);
	}

	@Test
	void runsAnswerTheirOwnChecksBeforeTheLicence() {
		assertBadRequest("Space key field value missing.", resource.getPurgeConfigRun("", false));
		// DOCS is valid, so this is the licence refusal; the stub licence manager never holds a
		// licence.
		assertBadRequest("Purge Trash addon - Unlicensed", resource.getPurgeConfigRun("DOCS", true));
		// A keep-days of 0 is refused before the missing licence would be.
		assertBadRequest("Keep days must be greater than 0.", resource.getPurgeConfigRunAll(0, "ALL-GLOBAL", true));
		assertBadRequest("Space key is required.", resource.getPurgeConfigRunAll(30, null, true));
		assertBadRequest("Purge Trash addon - Unlicensed", resource.getPurgeConfigRunAll(30, "ALL-GLOBAL", false));
	}
}
