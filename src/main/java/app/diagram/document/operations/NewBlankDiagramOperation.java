/*
 * Creates a new diagram file and opens it. run picks the target folder, finds the first free name
 * there, saves the model and refreshes the library so the file is listed. It then hands the file
 * to OpenDiagramsOperation and returns that operation's status.
 */
package app.diagram.document.operations;

import a.b.e.c.Activator;
import app.diagram.library.data.LibraryManager;
import app.diagram.model.DiagramModel;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Writes a diagram under a free name ("New Diagram", "New Diagram 2", ...) into a folder, the
 * first data folder when none is given, and opens it.
 */
public class NewBlankDiagramOperation implements DocumentOperation {
  private static final String NAME = "New Diagram";

  private final DiagramModel model;
  /**
   * Holds a Path when present; run casts the value to Path.
   */
  private final Optional<?> folder;

  /** @param folder the folder's path, or empty */
  public NewBlankDiagramOperation(DiagramModel model, Optional<?> folder) {
    this.model = model;
    this.folder = folder;
  }

  @Override
  public IStatus run(IProgressMonitor monitor) {
    // Without a folder, the first configured data folder is used.
    Path dir = folder.map(Path.class::cast)
        .orElseGet(() -> LibraryManager.getInstance().getDataFolders().get(0));
    Path file = dir.resolve(NAME + DiagramModel.EXTENSION);
    // Numbering starts at 2: when "New Diagram" and "New Diagram 2" both exist with the extension,
    // the file becomes "New Diagram 3".
    for (int i = 2; Files.exists(file); i++) {
      file = dir.resolve(NAME + " " + i + DiagramModel.EXTENSION);
    }
    try {
      model.save(file);
    } catch (IOException e) {
      // A failed save returns an ERROR status that carries the exception; nothing is refreshed or
      // opened then.
      return new Status(IStatus.ERROR, Activator.getPluginId(), e.getMessage(), e);
    }
    // Refreshed before opening, so the library already lists the new file.
    LibraryManager.getInstance().refresh();
    return new OpenDiagramsOperation(List.of(file)).run(monitor);
  }
}
