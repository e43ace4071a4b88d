/*
 * Wraps a file path for the wizard page; its display text is just the path's last name element.
 */
package app.ui.filetree;

import java.nio.file.Path;

final class FileEntry
{
  FileEntry(DocumentSelectionWizardPage instance, Path entryPath)
  {
    owner = instance; path = entryPath;
  }

  @Override public String toString()
  {
    return path.getFileName().toString();
  }

  final DocumentSelectionWizardPage owner;
  Path path;
}
