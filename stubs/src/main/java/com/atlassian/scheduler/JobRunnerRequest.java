// Stand-in for Confluence's API: one run of a job.
package com.atlassian.scheduler;

public interface JobRunnerRequest {
	boolean isCancellationRequested();
}
