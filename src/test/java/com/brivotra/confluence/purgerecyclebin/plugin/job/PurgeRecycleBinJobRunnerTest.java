/*
 * Runs the job runner of a fresh host once with a cancelled request and once without. A cancelled
 * run ends ABORTED with its cancel message. Otherwise the run succeeds, but its message is the
 * licence refusal, since the stub licence manager never holds a licence.
 */
package com.brivotra.confluence.purgerecyclebin.plugin.job;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.atlassian.scheduler.JobRunnerResponse;
import com.brivotra.confluence.host.ConfluenceHost;

import org.junit.jupiter.api.Test;

class PurgeRecycleBinJobRunnerTest {

	@Test
	void cancelledRunIsAbortedOtherwiseItSucceedsWithThePurgeMessage() throws Exception {
		PurgeRecycleBinJobRunner jobRunner = new ConfluenceHost().jobRunner;
		JobRunnerResponse cancelled = jobRunner.runJob(() -> true);
		assertEquals(JobRunnerResponse.RunOutcome.ABORTED, cancelled.getRunOutcome());
		assertEquals("# Purge Trash Job - Cancelled.", cancelled.getMessage());

		JobRunnerResponse run = jobRunner.runJob(() -> false);
		assertEquals(JobRunnerResponse.RunOutcome.SUCCESS, run.getRunOutcome());
		assertEquals("Purge Trash addon - Unlicensed", run.getMessage());
	}
}
