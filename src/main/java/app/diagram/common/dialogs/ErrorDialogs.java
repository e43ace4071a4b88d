/*
 * Shows errors from any thread. Both methods queue the dialog with asyncExec and return at once;
 * it opens on the active shell when the UI thread gets to it.
 */
package app.diagram.common.dialogs;

import java.util.Collection;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.widgets.Display;

import a.b.e.c.Activator;

/** Error dialogs, opened later on the UI thread so they may be called from jobs. */
public final class ErrorDialogs {

  private ErrorDialogs() {}

  /** Shows the error message. */
  public static void showError(String message) {
    // The parent shell is looked up when the runnable runs, not when showError is called.
    Display.getDefault()
        .asyncExec(
            () ->
                MessageDialog.openError(
                    Display.getDefault().getActiveShell(), JFaceResources.getString("error"), message));
  }

  /** Shows the message and the items concerned, with the exception's status as the reason. */
  public static void showException(String message, Throwable e, Collection<?> items) {
    // A CoreException's own status is shown unchanged. Any other throwable is wrapped in an ERROR
    // status whose message is its String.valueOf. The status is built now, on the caller's thread.
    final IStatus status =
        e instanceof CoreException
            ? ((CoreException) e).getStatus()
            : new Status(IStatus.ERROR, Activator.getPluginId(), String.valueOf(e), e);
    // The items follow the message on a new line as their collection text, e.g. "Copy failed\n[a,
    // b]".
    Display.getDefault()
        .asyncExec(
            () ->
                ErrorDialog.openError(
                    Display.getDefault().getActiveShell(),
                    JFaceResources.getString("error"),
                    message + "\n" + items,
                    status));
  }
}
