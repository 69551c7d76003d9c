/*
 * Runs the recycle bin purge as a scheduled job through the scheduler's JobRunner contract. Each
 * run opens a SAL transaction, checks whether cancellation was requested, and otherwise hands off
 * to the shared purge utility, whose message becomes the job's success response.
 */
package com.brivotra.confluence.purgerecyclebin.plugin.job;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.transaction.TransactionCallback;
import com.atlassian.sal.api.transaction.TransactionTemplate;
import com.atlassian.scheduler.JobRunner;
import com.atlassian.scheduler.JobRunnerRequest;
import com.atlassian.scheduler.JobRunnerResponse;
import com.brivotra.confluence.purgerecyclebin.plugin.api.PurgeRecycleBinUtil;
import com.brivotra.confluence.purgerecyclebin.plugin.model.MessageBean;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class PurgeRecycleBinJobRunner implements JobRunner {
    /**
     * The transaction template comes from the host application through the component import, not
     * from this plugin.
     */
    @ComponentImport
    private final TransactionTemplate transactionTemplate;
    private final PurgeRecycleBinUtil purgeRecycleBinUtil;

    @Inject
    public PurgeRecycleBinJobRunner(TransactionTemplate transactionTemplate, PurgeRecycleBinUtil purgeRecycleBinUtil) {
        this.transactionTemplate = transactionTemplate;
        this.purgeRecycleBinUtil = purgeRecycleBinUtil;
    }

    @Override
    public JobRunnerResponse runJob(final JobRunnerRequest request) {
        // The cancellation check and the whole purge share one transaction.
        return transactionTemplate.execute(new TransactionCallback<JobRunnerResponse>() {
            public JobRunnerResponse doInTransaction() {

                // Cancellation is checked only once, before the purge starts, so a request made
                // during runPurgeTrash does not stop that run.
                if (request.isCancellationRequested()) {
                    return JobRunnerResponse.aborted("# Purge Trash Job - Cancelled.");
                } else {
                    MessageBean message = purgeRecycleBinUtil.runPurgeTrash();
                    // The utility's message text is passed through as the job's recorded result.
                    return JobRunnerResponse.success(message.getMessage());
                }
            }
        });
    }
}
