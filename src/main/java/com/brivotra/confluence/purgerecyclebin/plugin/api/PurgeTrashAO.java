/*
 * Active Objects entity holding one space's purge settings: key, id, days to keep and a status
 * flag; @Preload loads all columns eagerly.
 */
package com.brivotra.confluence.purgerecyclebin.plugin.api;

import net.java.ao.Entity;
import net.java.ao.Preload;

@Preload
public interface PurgeTrashAO extends Entity {

	public String getSpaceKey();

	public void setSpaceKey(String spaceKey);

	public long getSpaceId();

	public void setSpaceId(long spaceId);

	public int getDaysKeep();

	public void setDaysKeep(int daysKeep);

	public boolean getStatus();

	public void setStatus(boolean status);

}
