/*
 * Describes one library item. describe builds a text of name, path and kind, adding counts for a
 * folder and a shape count for a diagram file. openProperties shows that text in an information
 * dialog with a single OK button.
 */
package app.diagram.common.dialogs;

import app.diagram.core.FileAcceptor;
import app.diagram.library.ChildrenContainer;
import app.diagram.library.ItemKind;
import app.diagram.model.DiagramModel;
import app.diagram.model.ModelException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/** A dialog showing what a library item's data (its path) holds. */
public final class PropertiesDialogs {
  private PropertiesDialogs() {
  }

  /**
   * Shows name, path, kind and counts of the file or folder.
   *
   * @param dataItem the item's path
   * @param block whether to wait until the dialog is closed
   */
  public static void openProperties(Shell shell, Object dataItem, boolean block) {
    // The item must be a Path; its file name becomes the dialog title.
    Path path = (Path) dataItem;
    MessageDialog dialog = new MessageDialog(shell, String.valueOf(path.getFileName()), null,
        describe(path), MessageDialog.INFORMATION, 0, IDialogConstants.OK_LABEL);
    // With block false, open returns at once while the dialog stays up.
    dialog.setBlockOnOpen(block);
    dialog.open();
  }

  private static String describe(Path path) {
    StringBuilder text = new StringBuilder("Name: " + path.getFileName() + "\nPath: " + path + "\nKind: ");
    // The kind is tested in order: directory, then a file FileAcceptor accepts, then anything
    // else. A path that does not exist fails both tests and is reported as file.
    if (Files.isDirectory(path)) {
      // Counts come from a ChildrenContainer for the folder, asked once per ItemKind, e.g. "Kind:
      // directory\nDiagrams: 3\nGroups: 1".
      ChildrenContainer folder = new ChildrenContainer(ItemKind.GROUP, path, null);
      text.append("directory\nDiagrams: " + folder.count(ItemKind.DIAGRAM)
          + "\nGroups: " + folder.count(ItemKind.GROUP));
    } else if (FileAcceptor.accepts(path)) {
      text.append("diagram\nShapes: ");
      try {
        // Loads the whole diagram just to count its shapes. On a read or model error the exception
        // message stands where the count would be, so the dialog still opens.
        text.append(DiagramModel.load(path).getShapes().size());
      } catch (IOException | ModelException e) {
        text.append(e.getMessage());
      }
    } else {
      text.append("file");
    }
    return text.toString();
  }
}
