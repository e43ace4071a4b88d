package app.diagram.core.jobs;

/** Gives a background job the thread its device work must run on. */
public interface JobFactory {
  /** Runs the task on that thread and waits for it. */
  void run(Runnable task);
}
