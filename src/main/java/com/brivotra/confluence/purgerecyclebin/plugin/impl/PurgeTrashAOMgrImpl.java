/*
 * Stores and reads per-space purge settings as ActiveObjects PurgeTrashAO rows, matched to a space
 * by its numeric ID. Lookups and updates by space use the row with the highest ID when several
 * match; an update writes into that row, or creates a new one when none exists. Removal deletes
 * one matching row and returns its ID, or 0 when nothing matched.
 */
package com.brivotra.confluence.purgerecyclebin.plugin.impl;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.confluence.api.model.content.Space;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.brivotra.confluence.purgerecyclebin.plugin.api.PurgeTrashAO;
import com.brivotra.confluence.purgerecyclebin.plugin.api.PurgeTrashAOMgr;
import com.brivotra.confluence.purgerecyclebin.plugin.model.PurgeConfigBean;

import java.text.MessageFormat;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.Query;

import org.apache.log4j.Logger;

/**
 * ActiveObjectMgr implementation
 */
@Named
public class PurgeTrashAOMgrImpl implements PurgeTrashAOMgr {
	private static final Logger LOGGER = Logger.getLogger(PurgeTrashAOMgrImpl.class);

	@ComponentImport
	private final ActiveObjects ao;

	@Inject
	public PurgeTrashAOMgrImpl(ActiveObjects ao) {
		this.ao = ao;
	}

	@Override
	public PurgeTrashAO[] getPurgeTrashSpaces() {
		// Returns every row, active or not, in no set order.
		return ao.find(PurgeTrashAO.class, Query.select());
	}

	@Override
	public PurgeTrashAO[] getPurgeTrashSpacesActive() {
		// This matches only rows whose status is true, newest ID first.
		return ao.find(PurgeTrashAO.class, Query.select().where("STATUS = ?", true).order("ID DESC"));
	}

	@Override
	public PurgeTrashAO getPurgeTrashSpaceConfig(Space space) {

		// Ordering by ID descending puts the newest row at index 0, so older rows for the same
		// space are ignored; null means the space has no row.
		PurgeTrashAO[] properties = ao.find(PurgeTrashAO.class, Query.select()
				.where("SPACE_ID = ?", space.getId()).order("ID DESC"));
		if (properties.length > 0) {
			return properties[0];
		}
		return null;
	}

	@Override
	public PurgeTrashAO updatePurgeTrashSpaceKey(Space space, PurgeConfigBean configBean) {
		// Both branches copy the same four fields and save, so an existing row is overwritten in
		// place rather than joined by a second one.
		PurgeTrashAO[] properties = ao.find(PurgeTrashAO.class, Query.select()
				.where("SPACE_ID = ?", space.getId()).order("ID DESC"));
		if (properties.length > 0) {
			LOGGER.debug(MessageFormat.format("Updating. {0} : {1}.", space.getKey(), configBean.getDaysKeep()));
			// update.
			PurgeTrashAO property = properties[0];
			property.setSpaceKey(space.getKey());
			property.setSpaceId(space.getId());
			property.setDaysKeep(configBean.getDaysKeep());
			property.setStatus(configBean.isStatus());
			property.save();
			return property;
		} else {
			LOGGER.debug(MessageFormat.format("Adding. {0} : {1}.", space.getKey(), configBean.getDaysKeep()));
			// create.
			PurgeTrashAO property = ao.create(PurgeTrashAO.class);
			property.setSpaceKey(space.getKey());
			property.setSpaceId(space.getId());
			property.setDaysKeep(configBean.getDaysKeep());
			property.setStatus(configBean.isStatus());
			property.save();
			return property;
		}
	}

	@Override
	public long removePurgeConfig(Space space) {
		long status = 0;
		// This query has no order, so with several rows for one space the deleted one is whichever
		// comes back first, and the others remain.
		PurgeTrashAO[] properties = ao.find(PurgeTrashAO.class, Query.select().where("SPACE_ID = ?", space.getId()));
		if (properties.length > 0) {
			PurgeTrashAO property = properties[0];
			// The ID is read before the delete; a return of 0 means no row was found.
			status = property.getID();
			ao.delete(property);
		}
		return status;
	}

}
