/*
 * Declares the calls used for the stored settings: listing all or active ones, fetching, saving
 * from a PurgeConfigBean, and removing. Removal returns a number that the REST layer reports back.
 */
package com.brivotra.confluence.purgerecyclebin.plugin.api;

import com.atlassian.confluence.api.model.content.Space;
import com.brivotra.confluence.purgerecyclebin.plugin.model.PurgeConfigBean;

/**
 * Access to the per-space trash purge configuration stored as AO entities.
 */
public interface PurgeTrashAOMgr {

	public PurgeTrashAO[] getPurgeTrashSpaces();

	public PurgeTrashAO[] getPurgeTrashSpacesActive();

	public PurgeTrashAO getPurgeTrashSpaceConfig(Space space);

	public PurgeTrashAO updatePurgeTrashSpaceKey(Space space, PurgeConfigBean purgeConfig);

	public long removePurgeConfig(Space space);

}
