/*
 * Writes trace lines to the plug-in's log and does nothing unless the platform runs in debug mode.
 */
package app.diagram.common;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

import a.b.e.c.Activator;

/** Trace messages, written to the plug-in's log only when the platform runs in debug mode. */
public final class Log {

  private Log() {}

  /** Logs the text for the owner under the category when tracing is on. */
  public static void log(Object owner, String category, String text) {
    if (Platform.inDebugMode()) {
      // The line is category, then the owner's simple class name, then the text, e.g. "load
      // DiagramView: done". The activator must be started, since both the log and the id come from
      // it.
      Activator.getDefault()
          .getLog()
          .log(new Status(IStatus.INFO, Activator.getPluginId(),
              category + " " + owner.getClass().getSimpleName() + ": " + text));
    }
  }
}
