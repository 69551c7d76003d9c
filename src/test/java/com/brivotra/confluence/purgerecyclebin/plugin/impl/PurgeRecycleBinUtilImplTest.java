/*
 * Tests the purge utility against the host's in-memory trash and settings stores. One test shows
 * which trash items a purge picks by age, and that setting its last flag to true only logs them.
 * The other shows the order in which the retention interval's sources win.
 */
package com.brivotra.confluence.purgerecyclebin.plugin.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.confluence.api.model.content.Space;
import com.atlassian.confluence.api.model.content.SpaceType;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.setup.bandana.ConfluenceBandanaContext;
import com.brivotra.confluence.host.ConfluenceHost;
import com.brivotra.confluence.purgerecyclebin.plugin.api.PurgeRecycleBinUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PurgeRecycleBinUtilImplTest {
	private ConfluenceHost host;
	private PurgeRecycleBinUtil util;

	@BeforeEach
	void setUp() throws Exception {
		host = new ConfluenceHost();
		host.addSpace(1001, "DOCS", SpaceType.GLOBAL);
		util = host.purgeRecycleBinUtil;
	}

	private static Date daysAgo(int days) {
		// 24L makes the product long: 40 days is 3,456,000,000 ms, past the int maximum of
		// 2,147,483,647.
		return new Date(System.currentTimeMillis() - days * 24L * 60 * 60 * 1000);
	}

	private List<Long> trashIds() {
		return host.trashManager.getTrashContents(host.spaceManager.getSpace("DOCS"), 0, 10).stream()
				.map(content -> content.getContentId().asLong()).collect(Collectors.toList());
	}

	@Test
	void purgeTrashForSpaceTakesOnlyItemsPastTheDaysKept() {
		host.trashManager.addToTrash("DOCS", new ContentEntityObject(1, "page", "Old", 2, daysAgo(40), null));
		// No modification date, so the creation date 40 days back decides.
		host.trashManager.addToTrash("DOCS", new ContentEntityObject(2, "attachment", "Old file", 1, null, daysAgo(40)));
		// The last modification date wins over an older creation date.
		host.trashManager.addToTrash("DOCS", new ContentEntityObject(3, "page", "New", 1, daysAgo(5), daysAgo(60)));
		// An item with no date at all is kept.
		host.trashManager.addToTrash("DOCS", new ContentEntityObject(4, "page", "Undated", 1, null, null));
		Space docs = Space.builder().key("DOCS").build();

		List<String> logs = new ArrayList<>();
		// The dry run still counts 2 and logs one line per item, in trash order, but removes
		// nothing.
		assertEquals(2, util.purgeTrashForSpace(docs, 30, logs, true));
		assertEquals(2, logs.size());
		assertTrue(logs.get(0).contains("Content ID=1") && logs.get(1).contains("Content ID=2"), logs.toString());
		assertEquals(List.of(1L, 2L, 3L, 4L), trashIds());

		// A null log list is accepted when the items are really purged.
		assertEquals(2, util.purgeTrashForSpace(docs, 30, null, false));
		assertEquals(List.of(3L, 4L), trashIds());
	}

	@Test
	void retentionIntervalPrefersPluginSettingThenBandanaThenNinety() {
		assertEquals(90, util.getRetentionInterval());
		host.bandanaManager.setValue(ConfluenceBandanaContext.GLOBAL_CONTEXT, PurgeRecycleBinUtil.RETENTION_KEY, 45);
		assertEquals(45, util.getRetentionInterval());
		util.setRetentionInterval(20);
		assertEquals(20, util.getRetentionInterval());
		util.setRetentionInterval(0);
		// A 0 passed to the setter is ignored and the earlier 20 stays.
		assertEquals(20, util.getRetentionInterval());
		// The stub plug-in settings take only strings, so 0 goes in as text; a stored 0 falls back
		// to 90 and does not reach the Bandana 45.
		host.pluginSettingsFactory.createGlobalSettings().put(PurgeRecycleBinUtil.RETENTION_KEY, "0");
		assertEquals(90, util.getRetentionInterval());
	}
}
