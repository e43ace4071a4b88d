/*
 * Dialogs callable from any thread: confirm runs the question on the UI thread and waits for the
 * answer.
 */
package app.diagram.common.ui;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.widgets.Shell;

import app.diagram.common.display.UiRunner;

/** Simple dialogs. */
public final class Dialogs {

  private Dialogs() {}

  /** Asks a yes/no question on the UI thread; @return true for yes */
  public static boolean confirm(Shell shell, String message) {
    // The caller's thread waits until the user answers; no, or closing the dialog, gives false.
    return UiRunner.callSync(
        () -> MessageDialog.openQuestion(shell, JFaceResources.getString("question"), message));
  }
}
