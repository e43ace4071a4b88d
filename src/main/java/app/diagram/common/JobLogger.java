/*
 * Logs on behalf of whichever bundle loaded the given class. The plug-in id for statuses comes
 * from FrameworkUtil, and the log from Platform.getLog for that class.
 */
package app.diagram.common;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.FrameworkUtil;

/** Logs to the log of the bundle that holds a given class. */
public class JobLogger {

  private final Class<?> type;

  /** @param type a class of the bundle to log for */
  public JobLogger(Class<?> type) {
    this.type = type;
  }

  /** @return the symbolic name of the bundle */
  public String getPluginId() {
    // Resolved from the class on every call, so the logger holds no bundle reference.
    return FrameworkUtil.getBundle(type).getSymbolicName();
  }

  /** @param status the status to log */
  public void log(IStatus status) {
    Platform.getLog(type).log(status);
  }

  /** Logs an error with the message and the exception. */
  public void logException(String message, Throwable e) {
    // Builds an ERROR status with this bundle's id and passes it to log.
    log(new Status(IStatus.ERROR, getPluginId(), message, e));
  }
}
