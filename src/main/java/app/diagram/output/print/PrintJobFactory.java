/*
 * A singleton whose create binds a JobFactory to the shell's display; each job runs through
 * syncExec on the UI thread, and the caller waits for it to finish.
 */
package app.diagram.output.print;

import app.diagram.core.jobs.JobFactory;

import org.eclipse.swt.widgets.Shell;

/** Makes the job factory of print jobs. */
public final class PrintJobFactory {
  private static final PrintJobFactory INSTANCE = new PrintJobFactory();

  private PrintJobFactory() {
  }

  public static PrintJobFactory getInstance() {
    return INSTANCE;
  }

  /** @return a factory that runs the printing on the shell's UI thread */
  public JobFactory create(Shell shell) {
    return shell.getDisplay()::syncExec;
  }
}
