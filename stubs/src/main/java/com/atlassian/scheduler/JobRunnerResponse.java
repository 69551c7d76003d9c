// Stand-in for Confluence's API: how a job's run ended.
package com.atlassian.scheduler;

public class JobRunnerResponse {
	/**
	 * Only two outcomes here; Atlassian Scheduler's RunOutcome also has FAILED and UNAVAILABLE.
	 */
	public enum RunOutcome {
		SUCCESS, ABORTED
	}

	private final RunOutcome runOutcome;
	private final String message;

	private JobRunnerResponse(RunOutcome runOutcome, String message) {
		this.runOutcome = runOutcome;
		this.message = message;
	}

	public static JobRunnerResponse success(String message) {
		return new JobRunnerResponse(RunOutcome.SUCCESS, message);
	}

	public static JobRunnerResponse aborted(String message) {
		return new JobRunnerResponse(RunOutcome.ABORTED, message);
	}

	public RunOutcome getRunOutcome() {
		return runOutcome;
	}

	public String getMessage() {
		return message;
	}
}
