/*
 * An information dialog with a single OK button and a fixed message saying a diagram could not be
 * read; the title comes from JFace's "info" resource.
 */
package app.diagram.common.info;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.widgets.Shell;

import a.b.e.c.DiagramLibraryUiMessages;

/** Tells the user that the diagram could not be read. */
public class InfoDialog extends MessageDialog {

  /** @param parent the parent shell, or null */
  public InfoDialog(Shell parent) {
    // Button index 0, the only button, OK, is the default.
    super(
        parent,
        JFaceResources.getString("info"),
        null,
        DiagramLibraryUiMessages.OpenDiagramHandler_openDiagramErrorMessage,
        INFORMATION,
        0,
        IDialogConstants.OK_LABEL);
  }
}
