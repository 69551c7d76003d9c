// Stand-in for Confluence's API: a job that the scheduler runs.
package com.atlassian.scheduler;

public interface JobRunner {
	JobRunnerResponse runJob(JobRunnerRequest request);
}
