/*
 * Mutable holder for four purge settings whose private fields carry JsonProperty, so Jackson maps
 * JSON to the fields themselves, and the no-argument constructor lets it create an empty instance
 * first. No setter validates input, so unset fields keep Java defaults: null key, zero id and
 * days, false status.
 */
package com.brivotra.confluence.purgerecyclebin.plugin.model;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect
public class PurgeConfigBean {

    @JsonProperty
    private String spaceKey;
    @JsonProperty
    private long spaceId;
    @JsonProperty
    private int daysKeep;
    @JsonProperty
    private boolean status;

    public PurgeConfigBean() {
    }

    public String getSpaceKey() {
        return spaceKey;
    }

    public void setSpaceKey(String spaceKey) {
        this.spaceKey = spaceKey;
    }

    public long getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(long spaceId) {
        this.spaceId = spaceId;
    }

    public int getDaysKeep() {
        return daysKeep;
    }

    public void setDaysKeep(int daysKeep) {
        this.daysKeep = daysKeep;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
