/*
 * Validates a name typed in a dialog and returns an error message, or null when the name is
 * accepted. It checks the trimmed name first, then the target path that RenameItemJob.target
 * derives from it.
 */
package app.diagram.library.ui.support;

import a.b.e.c.DiagramLibraryUiMessages;
import app.diagram.library.LibraryItem;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.text.MessageFormat;

import org.eclipse.jface.dialogs.IInputValidator;

/** Accepts a new name for an item: not empty, a valid file name, no sibling's name. */
public class NameValidator implements IInputValidator {
  private final LibraryItem item;

  public NameValidator(LibraryItem item) {
    this.item = item;
  }

  @Override
  public String isValid(String text) {
    String name = text.trim();
    if (name.isEmpty()) {
      return DiagramLibraryUiMessages.SaveAsWizardPage_fileNameEmptyErrorMessage;
    }
    Path target;
    try {
      Path file = Path.of(name);
      // Uses the same target as the rename itself, so a diagram name typed without its extension
      // is checked with the extension added.
      target = RenameItemJob.target(item, name);
      // Rejects names with a separator such as a/b, names the path rewrites when parsed, and the
      // two dot entries.
      if (file.getNameCount() != 1 || !file.toString().equals(name) || name.equals(".")
          || name.equals("..")) {
        return DiagramLibraryUiMessages.SaveAsWizardPage_notValidFileNameErrorMessage;
      }
    } catch (InvalidPathException e) {
      return DiagramLibraryUiMessages.SaveAsWizardPage_notValidFileNameErrorMessage;
    }
    // Keeping the current name is accepted; any other target that already exists is refused.
    if (!target.equals(item.getPath()) && Files.exists(target)) {
      return MessageFormat.format(DiagramLibraryUiMessages.SaveAsWizardPage_fileExistsErrorMessage,
          target.getFileName());
    }
    return null;
  }
}
