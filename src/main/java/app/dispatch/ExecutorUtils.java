/*
 * Static helpers that wrap a few constructors and shut an executor down, blocking until it has
 * terminated. All three shutdown methods share one pattern: above API 23 they skip the common
 * pool; otherwise they request an orderly shutdown, wait in one-day slices until termination,
 * escalate to shutdownNow on the first interrupt, and restore the thread's interrupt flag
 * afterwards.
 */
package app.dispatch;

import android.app.job.JobInfo;
import android.net.Uri;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class ExecutorUtils {



    /**
     * Builds a JobScheduler content trigger; flags pass unchanged to the platform constructor.
     */
    public static JobInfo.TriggerContentUri createTriggerContentUri(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }
    public static CompletableFuture createCompletableFuture() {
        return new CompletableFuture();
    }
    public static void noop() {
        ;
    }
    public static void shutdownAndAwait(com.unity3d.services.core.request.CancelableThreadPoolExecutor cpe) {
        // Above API 23 the shared common pool is left running
        if (android.os.Build.VERSION.SDK_INT <= 23 || cpe != java.util.concurrent.ForkJoinPool.commonPool()) {
            // An already terminated executor returns at once without another shutdown call.
            boolean closed = cpe.isTerminated();
            if (!closed) {
                cpe.shutdown();
                boolean interrupted = false;
                // Loops with no overall limit, so the caller blocks as long as any task keeps
                // running; each awaitTermination call waits at most one day.
                while (!closed) {
                    try {
                        closed = cpe.awaitTermination(1, java.util.concurrent.TimeUnit.DAYS);
                    } catch (InterruptedException e) {
                        // Only the first interrupt escalates to shutdownNow; later ones are
                        // swallowed and the wait goes on. For example, two interrupts give one
                        // shutdownNow call and one restored interrupt afterwards.
                        if (!interrupted) {
                            cpe.shutdownNow();
                            interrupted = true;
                        }
                    }
                }
                // Re-sets the flag cleared by the caught InterruptedException so code higher up
                // still sees the interrupt.
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
    public static void shutdownAndAwaitPool(ExecutorService service) {
        // Above API 23 the shared common pool is left running
        if (android.os.Build.VERSION.SDK_INT <= 23 || service != java.util.concurrent.ForkJoinPool.commonPool()) {
            // The cast requires a ThreadPoolExecutor; any other ExecutorService that reaches this
            // line throws ClassCastException.
            ThreadPoolExecutor cpe = (ThreadPoolExecutor)service;
            boolean closed = cpe.isTerminated();
            if (!closed) {
                cpe.shutdown();
                boolean interrupted = false;
                while (!closed) {
                    try {
                        closed = cpe.awaitTermination(1, java.util.concurrent.TimeUnit.DAYS);
                    } catch (InterruptedException e) {
                        if (!interrupted) {
                            cpe.shutdownNow();
                            interrupted = true;
                        }
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
    public static void shutdownAndAwaitService(ExecutorService service) {
        // Above API 23 the shared common pool is left running
        if (android.os.Build.VERSION.SDK_INT <= 23 || service != java.util.concurrent.ForkJoinPool.commonPool()) {
            // Same steps as the other two methods, but through the ExecutorService interface, so
            // no cast is needed.
            boolean closed = service.isTerminated();
            if (!closed) {
                service.shutdown();
                boolean interrupted = false;
                while (!closed) {
                    try {
                        closed = service.awaitTermination(1, java.util.concurrent.TimeUnit.DAYS);
                    } catch (InterruptedException e) {
                        if (!interrupted) {
                            service.shutdownNow();
                            interrupted = true;
                        }
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
