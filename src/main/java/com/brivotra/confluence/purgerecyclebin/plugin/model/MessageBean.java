package com.brivotra.confluence.purgerecyclebin.plugin.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect
public class MessageBean {

    /**
     * The answer's text, a number such as a removed configuration's ID (0 when unset), and the
     * lines that a purge logged (null when none were asked for).
     */
    @JsonProperty
    private String message;
    @JsonProperty
    private long status;
    @JsonProperty
    private List<String> logs;

    /**
     * Jackson needs this no-argument constructor to create the bean.
     */
    public MessageBean() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public List<String> getLogs() {
        return logs;
    }

    public void setLogs(List<String> logs) {
        this.logs = logs;
    }
}
