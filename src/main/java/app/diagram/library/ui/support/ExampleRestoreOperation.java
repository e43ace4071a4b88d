/*
 * Copies the bundle's example diagrams into an examples folder under the first data folder, then
 * refreshes the library whether or not the copy succeeded. An IOException is reported as an error
 * status.
 */
package app.diagram.library.ui.support;

import a.b.e.c.Activator;
import app.diagram.core.DropJob;
import app.diagram.library.data.LibraryManager;
import app.diagram.model.DiagramModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/** Copies the example diagrams of the bundle's examples folder into the library's examples folder. */
public class ExampleRestoreOperation implements DropJob {
  private final CopyOption[] options;

  /** @param options how to copy: REPLACE_EXISTING replaces changed examples */
  public ExampleRestoreOperation(CopyOption[] options) {
    this.options = options;
  }

  @Override
  public IStatus run(IProgressMonitor monitor) {
    // Needs at least one data folder; the first one is the target.
    Path target = LibraryManager.getInstance().getDataFolders().get(0).resolve("examples");
    try {
      Files.createDirectories(target);
      // Only diagram files directly in the bundle's examples folder match; subfolders aren't
      // searched.
      for (URL entry : Collections.list(Activator.getDefault().getBundle()
          .findEntries("examples", "*" + DiagramModel.EXTENSION, false))) {
        String path = entry.getPath();
        try (InputStream in = entry.openStream()) {
          // The file name is the entry path after its last slash. Without REPLACE_EXISTING, an
          // existing file makes copy throw, which ends the loop with an error status.
          Files.copy(in, target.resolve(path.substring(path.lastIndexOf('/') + 1)), options);
        }
      }
    } catch (IOException e) {
      return new Status(IStatus.ERROR, Activator.getPluginId(), String.valueOf(e.getMessage()), e);
    } finally {
      LibraryManager.getInstance().refresh();
    }
    return Status.OK_STATUS;
  }
}
