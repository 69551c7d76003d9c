package com.brivotra.confluence.purgerecyclebin.plugin.impl;

import com.atlassian.bandana.BandanaManager;
import com.atlassian.confluence.api.model.content.Space;
import com.atlassian.confluence.api.model.content.id.ContentId;
import com.atlassian.confluence.api.service.content.SpaceService;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.pages.TrashManager;
import com.atlassian.confluence.setup.bandana.ConfluenceBandanaContext;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.brivotra.confluence.purgerecyclebin.plugin.api.PurgeRecycleBinUtil;
import com.brivotra.confluence.purgerecyclebin.plugin.api.PurgeTrashAO;
import com.brivotra.confluence.purgerecyclebin.plugin.api.PurgeTrashAOMgr;
import com.brivotra.confluence.purgerecyclebin.plugin.model.MessageBean;

import jakarta.inject.Inject;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Named;

import org.apache.log4j.Logger;

/**
 * <p>
 * A utility class providing methods for retrieving plugin settings and data
 * from the database.
 * </p>
 */
@Named
public class PurgeRecycleBinUtilImpl implements PurgeRecycleBinUtil {
	/** Logger instance for logging. */
	private static final Logger LOGGER = Logger.getLogger(PurgeRecycleBinUtilImpl.class);

	/**
	 * Imports an instance of the {@code BandanaManager} interface to enable
	 * access of the Bandana data.
	 */
	@ComponentImport
	private final BandanaManager bandanaManager;

	/**
	 * Imports an instance of the {@code PluginSettingsFactory} interface to
	 * enable saving and retrieval of plugin settings.
	 */
	@ComponentImport
	private final PluginSettingsFactory pluginSettingsFactory;
	private final PluginSettings pluginSettings;

	@ComponentImport
	private final SpaceManager spaceManager;
	private final SpaceService spaceService;

	@ComponentImport
	private final TrashManager trashManager;

	@ComponentImport
	private final PluginLicenseManager pluginLicenseManager;

	private final PurgeTrashAOMgr purgeTrashAOMgr;

	@Inject
	public PurgeRecycleBinUtilImpl(BandanaManager bandanaManager, PluginSettingsFactory pluginSettingsFactory,
			SpaceManager spaceManager, TrashManager trashManager, PluginLicenseManager pluginLicenseManager,
			PurgeTrashAOMgr purgeTrashAOMgr, SpaceService spaceService) {
		this.bandanaManager = bandanaManager;
		this.pluginSettingsFactory = pluginSettingsFactory;
		// Global settings are created once here, so every read and write in this class goes to the
		// one global store.
		this.pluginSettings = pluginSettingsFactory.createGlobalSettings();
		this.spaceManager = spaceManager;
		this.trashManager = trashManager;
		this.pluginLicenseManager = pluginLicenseManager;

		this.purgeTrashAOMgr = purgeTrashAOMgr;
		this.spaceService = spaceService;
	}

	/**
	 * <p>
	 * Get the plugin license string.
	 * </p>
	 * 
	 * @return {@code String}
	 */
	@Override
	public String getPluginLicenseString() {
		// A license with an error still counts as defined. It is reported by its error text, not
		// as "valid", and "Unlicensed" is returned only when no license exists at all.
		if (pluginLicenseManager.getLicense().isDefined()) {
			PluginLicense licenseObject = pluginLicenseManager.getLicense().get();
			if (licenseObject.getError().isDefined()) {
				return licenseObject.getError().get().toString();
			} else {
				return "valid";
			}
		}
		return "Unlicensed";
	}

	/**
	 * <p>
	 * Check the plugin license string.
	 * </p>
	 * 
	 * @return {@code boolean}
	 */
	@Override
	public boolean isActivePluginLicense() {
		if (pluginLicenseManager.getLicense().isDefined()) {
			PluginLicense licenseObject = pluginLicenseManager.getLicense().get();
			// This is active only when a license exists and carries no error, so an expired or
			// mismatched license returns false.
			return !licenseObject.getError().isDefined();
		}
		return false;
	}

	/**
	 * <p>
	 * Gets the value for the data retention interval in days (whole numbers
	 * only). If the value is not in the range of the data retention or has not
	 * been set, this return the default value of 90 days.
	 * </p>
	 * 
	 * @return An integer value for the data retention interval configuration.
	 */
	@Override
	public int getRetentionInterval() {
		// Plugin settings are checked first, and Bandana's global context under the same key is
		// the fallback. setRetentionInterval writes only to plugin settings.
		Object retentionIntervalObj = pluginSettings.get(RETENTION_KEY);
		if (retentionIntervalObj == null) {
			// if null, try reading from bandanas.
			retentionIntervalObj = bandanaManager.getValue(ConfluenceBandanaContext.GLOBAL_CONTEXT, RETENTION_KEY);
		}
		if (retentionIntervalObj != null) {
			// Plugin settings hold the value as text, Bandana may hold an Integer. Values of 0 or
			// below fall back to 90.
			int retentionInterval = Integer.parseInt(retentionIntervalObj.toString());
			return retentionInterval >= 1 ? retentionInterval : DEFAULT_RETENTION;
		}
		return DEFAULT_RETENTION;
	}

	/**
	 * <p>
	 * Saves the value set for the data retention interval in days (whole
	 * numbers only).
	 * </p>
	 * 
	 * @param retentionInterval
	 *            The frequency, in days, for the data retention interval.
	 */
	@Override
	public void setRetentionInterval(final int retentionInterval) {
		// Values below 1 are ignored, so the previously stored interval stays in place.
		if (retentionInterval >= 1) {
			pluginSettings.put(RETENTION_KEY, String.valueOf(retentionInterval));
		}
	}

	/**
	 * <p>
	 * Gets the date when the content expires.
	 * </p>
	 * 
	 * @return A {@code Date} value for the retention date.
	 */
	@Override
	public Date getNextRetentionDate(Date pageLastModified, int retentionDays) {
		// This uses calendar days in the default time zone. For example, day 10 of a 31-day month
		// plus 30 days gives day 9 of the next month.
		Calendar cal = Calendar.getInstance();
		cal.setTime(pageLastModified);
		cal.add(Calendar.DATE, retentionDays);
		return cal.getTime();
	}

	/**
	 * <p>
	 * Gets the summary for trash pages to be deleted. This basically counts the
	 * numbers of items in trash by type.
	 * </p>
	 * 
	 * @return A map with the key and the number of items based on the item key.
	 */
	@Override
	public Map<String, Long> getTrashDetails(Space spaceObject) {
		// Insertion order fixes the key order: contents, pages, page versions, attachments. If a
		// failure occurs, the map holds only the entries added before it.
		Map<String, Long> map = new LinkedHashMap<>();
		try {
			com.atlassian.confluence.spaces.Space space = spaceManager.getSpace(spaceObject.getKey());
			int trashCount = trashManager.getNumberOfItemsInTrash(space);
			map.put("Total Contents", Long.valueOf(trashCount));

			long attachments = 0;
			long pages = 0;
			long page_versions = 0;

			List<ContentEntityObject> trashPageContents = trashManager.getTrashContents(space, 0, trashCount);
			for (ContentEntityObject content : trashPageContents) {
				String contentType = content.getType();
				// Type names match regardless of case. Types other than attachments and pages
				// appear only in "Total Contents".
				if ("ATTACHMENT".equalsIgnoreCase(contentType)) {
					attachments++;
				} else if ("PAGE".equalsIgnoreCase(contentType)) {
					// This adds each page's version number. For example, pages at versions 3 and 4
					// give 2 pages and 7 page versions.
					page_versions += content.getVersion();
					pages++;
				}
			}
			map.put("Total Pages", pages);
			map.put("Total Page Versions", page_versions);
			map.put("Total Attachments", attachments);
		} catch (Exception ex) {
			LOGGER.error(ex);
		}

		return map;
	}

	/**
	 * <p>
	 * Purges the trash contents of a space whose retention period has passed.
	 * In dry run mode nothing is purged, only counted and logged.
	 * </p>
	 * 
	 * @return The number of trash items purged (or that would be purged).
	 */
	@Override
	public long purgeTrashForSpace(Space spaceObject, int retentionDays, List<String> logs, boolean dryRun) {
		long index = 0;

		try {
			com.atlassian.confluence.spaces.Space space = spaceManager.getSpace(spaceObject.getKey());
			int trashCount = trashManager.getNumberOfItemsInTrash(space);
			LOGGER.debug("Total Trash content for space *" + space.getKey() + "* processing for purge: " + trashCount);

			// The whole trash list is fetched before any purge, so purging inside the loop cannot
			// shift later offsets.
			List<ContentEntityObject> trashPageContents = trashManager.getTrashContents(space, 0, trashCount);
			// One reference time is used for the whole run, so every item is judged against the
			// same instant.
			Date todayRunDate = new Date();
			for (ContentEntityObject content : trashPageContents) {
				ContentId contentId = content.getContentId();

				// The last modification date is preferred over the creation date. Items with
				// neither are skipped and not counted.
				Date contentLastModified = null;
				if (content.getLastModificationDate() != null) {
					contentLastModified = content.getLastModificationDate();
				} else if (content.getCreationDate() != null) {
					contentLastModified = content.getCreationDate();
				}

				if (contentLastModified != null) {
					Date contentRetentionTime = this.getNextRetentionDate(contentLastModified, retentionDays);
					// Expiry must be strictly before the run time. With 30 days, an item modified
					// 31 days ago is purged, and one modified 29 days ago is kept.
					if (contentRetentionTime.before(todayRunDate)) {
						LOGGER.debug(MessageFormat.format(
								"Purging content id={0} type={3} title={4} lastmodified={1} retention={2}",
								contentId.asLong(), contentLastModified, contentRetentionTime, content.getType(),
								content.getTitle()));
						// Logs may be null. runPurgeTrash passes null.
						if (logs != null) {
							logs.add(MessageFormat.format(
									"[Info] Purging | Space={0} | Content ID={1} | Type={2} | Title={3} | lastmodified={4}",
									space.getKey(), contentId.asLong(), content.getType(), content.getTitle(),
									contentLastModified));
						}
						// In a dry run the item is still logged and counted, so the result matches
						// what a real run would purge.
						if (!dryRun) {
							trashManager.purge(space.getKey(), contentId.asLong());
						}
						index++;
					} else {
						LOGGER.debug(MessageFormat.format(
								"Skipping content id={0} type={3} title={4} lastmodified={1} retention={2}",
								contentId.asLong(), contentLastModified, contentRetentionTime, content.getType(),
								content.getTitle()));
					}
				} else {
					LOGGER.debug(
							"Skipping Unable to find modified/create dates for Content ID*" + content.getContentId().asLong());
				}
			}

		} catch (Exception ex) {
			// A failure stops the remaining items, and the count returned covers only the items
			// handled before it.
			LOGGER.error(ex);
		}

		return index;
	}

	/**
	 * <p>
	 * Run purge trash pages on all active space configurations.
	 * </p>
	 */
	@Override
	public MessageBean runPurgeTrash() {
		MessageBean message = new MessageBean();
		long startTime = System.currentTimeMillis();
		LOGGER.debug("Purge Trash - START.");
		// Without an active license, nothing is purged and the message carries the license status
		// text.
		if (!isActivePluginLicense()) {
			LOGGER.warn("Purge Trash addon - " + getPluginLicenseString());
			message.setMessage("Purge Trash addon - " + getPluginLicenseString());
			return message;
		}

		PurgeTrashAO[] activeSpaces = purgeTrashAOMgr.getPurgeTrashSpacesActive();

		LOGGER.debug("Total active spaces processing for trash purge: " + activeSpaces.length);

		long index = 0;
		for (PurgeTrashAO entity : activeSpaces) {
			Space space = spaceService.find().withKeys(entity.getSpaceKey()).fetchOrNull();
			if (space != null) {
				// Each configuration's own days-to-keep is used here, not the global retention
				// interval, and this is never a dry run.
				index += purgeTrashForSpace(space, entity.getDaysKeep(), null, false);
			}
		}

		// Elapsed milliseconds are shown as seconds, for example 2500 becomes 2.5.
		long totalTime = System.currentTimeMillis() - startTime;
		LOGGER.debug("Purge Trash Update (" + index + ") - END. Took " + ((double) totalTime / 1000) + " Seconds.");
		message.setMessage("Purge Trash Update (" + index + ") - END. Took " + ((double) totalTime / 1000) + " Seconds.");
		return message;
	}

}
