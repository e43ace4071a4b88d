/*
 * Debounces work: each schedule call cancels the task still waiting on this instance and queues
 * the new one. All instances share one daemon thread, so their tasks run one at a time.
 */
package app.diagram.common.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Runs a task after a delay; a new schedule replaces the one still pending. */
public class RefreshScheduler {

  private static final ScheduledExecutorService executor =
      Executors.newSingleThreadScheduledExecutor(
          r -> {
            final Thread thread = new Thread(r, RefreshScheduler.class.getSimpleName());
            // Daemon, so a pending refresh does not keep the JVM alive.
            thread.setDaemon(true);
            return thread;
          });

  private ScheduledFuture<?> pending;

  /** Schedules the task, cancelling the pending one. */
  public synchronized void schedule(long delay, TimeUnit unit, Runnable task) {
    if (pending != null) {
      // cancel(false) stops only a task that has not begun; one already running is not
      // interrupted. E.g. scheduling 500 ms at t=0 and again at t=200 runs only the second task,
      // at t=700.
      pending.cancel(false);
    }
    pending = executor.schedule(task, delay, unit);
  }
}
