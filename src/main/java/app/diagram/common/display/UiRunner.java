/*
 * Puts code on the UI thread of the default display: the sync variants block the caller until the
 * code has run, and runAsync only queues it.
 */
package app.diagram.common.display;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Display;

/** Runs code on the UI thread. */
public final class UiRunner {

  private UiRunner() {}

  /** @return the value computed on the UI thread, waiting for it */
  public static <T> T callSync(Supplier<T> supplier) {
    // Hands the supplier's value back to the waiting caller.
    return Display.getDefault().syncCall(supplier::get);
  }

  /** Runs the code on the UI thread and waits for it. */
  public static void runSync(Runnable runnable) {
    Display.getDefault().syncExec(runnable);
  }

  /** Runs the code later on the UI thread. */
  public static void runAsync(Runnable runnable) {
    Display.getDefault().asyncExec(runnable);
  }
}
