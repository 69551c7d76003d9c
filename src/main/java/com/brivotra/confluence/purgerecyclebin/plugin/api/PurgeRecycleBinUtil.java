/*
 * Declares the purge service that the macro and the REST resource rely on: trash details per
 * space, purging with a retention in days and an optional dry run, and license checks.
 * RETENTION_KEY and DEFAULT_RETENTION of 90 sit beside the retention getter and setter.
 */
package com.brivotra.confluence.purgerecyclebin.plugin.api;

import com.atlassian.confluence.api.model.content.Space;
import com.brivotra.confluence.purgerecyclebin.plugin.model.MessageBean;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface PurgeRecycleBinUtil {

	public static final String RETENTION_KEY = "com.brivotra.confluence.purgerecyclebin.plugin.retention.days";
	public static final int DEFAULT_RETENTION = 90;

	public int getRetentionInterval();

	public void setRetentionInterval(int retention);

	public Date getNextRetentionDate(Date currentDate, int retention);

	public Map<String, Long> getTrashDetails(Space space);

	public long purgeTrashForSpace(Space space, int retentionInterval, List<String> logs, boolean dryRun);

	public MessageBean runPurgeTrash();

	public String getPluginLicenseString();

	public boolean isActivePluginLicense();
}
