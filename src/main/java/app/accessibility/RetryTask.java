package app.accessibility;

import common.SafeRunnable;

/**
 * One more paste attempt of retryDelayed, with one attempt fewer and the same deadline.
 */
public final class RetryTask extends SafeRunnable {
    public final AccessHelperService service;
    public final int attempts;
    public final long deadline;

    public RetryTask(AccessHelperService service, int attempts, long deadline) {
        this.service = service;
        this.attempts = attempts;
        this.deadline = deadline;
    }

    @Override
    public final void execute() {
        service.retryDelayed(attempts - 1, deadline);
    }
}
