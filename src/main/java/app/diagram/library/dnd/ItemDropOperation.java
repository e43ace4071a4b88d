/*
 * Job body that places dropped paths into a container folder, each under its own file name. Every
 * path is tried even when earlier ones fail; failures collect in a MultiStatus returned at the
 * end, and the library is refreshed once, after all transfers, so listeners hear of the change.
 * Subclasses replace transfer to handle folders.
 */
package app.diagram.library.dnd;

import a.b.e.c.Activator;
import a.b.e.c.DiagramLibraryUiMessages;
import app.diagram.core.DropJob;
import app.diagram.library.ChildrenContainer;
import app.diagram.library.data.LibraryManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.swt.dnd.DND;

/** Copies, or with {@link DND#DROP_MOVE} moves, dropped files into a group or data folder. */
public class ItemDropOperation implements DropJob {
  private final List<Path> paths;
  private final ChildrenContainer container;
  /**
   * Package-visible so DirectoryDropOperation can choose move or copy; any detail other than
   * DROP_MOVE copies.
   */
  final boolean move;

  public ItemDropOperation(List<Path> paths, ChildrenContainer container, int detail) {
    this.paths = paths;
    this.container = container;
    this.move = detail == DND.DROP_MOVE;
  }

  @Override
  public IStatus run(IProgressMonitor monitor) {
    SubMonitor mon = SubMonitor.convert(monitor, paths.size());
    MultiStatus status = new MultiStatus(Activator.getPluginId(), 0,
        DiagramLibraryUiMessages.LibraryItemDragNDropUtils2_placingElementsErrorDialogMessage, null);
    for (Path path : paths) {
      mon.subTask(path.toString());
      try {
        // E.g. dropping /tmp/a.dgm onto folder /lib/g targets /lib/g/a.dgm; the name goes through
        // a string so it can cross file systems.
        transfer(path, container.getPath().resolve(path.getFileName().toString()));
      } catch (IOException e) {
        status.add(new Status(IStatus.ERROR, Activator.getPluginId(), e.toString(), e));
      }
      mon.worked(1);
    }
    // Runs even after failures, since some paths may already have been placed.
    LibraryManager.getInstance().refresh();
    // A MultiStatus with no children is OK; any added error makes it an error.
    return status;
  }

  /** Copies or moves one file. */
  void transfer(Path source, Path target) throws IOException {
    if (move) {
      // Both calls refuse an existing target when given no options, so a name clash becomes an
      // IOException for the caller to collect.
      Files.move(source, target);
    } else {
      Files.copy(source, target);
    }
  }
}
