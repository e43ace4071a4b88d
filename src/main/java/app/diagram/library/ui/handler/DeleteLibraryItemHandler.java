/*
 * Command handler that gathers the LibraryItems of the current selection, asks for confirmation,
 * and deletes them from disk in a background job. When a deleted item is a data folder, its path
 * is also dropped from the kept data folders, which stores the list and refreshes; otherwise the
 * library is only refreshed.
 */
package app.diagram.library.ui.handler;

import a.b.e.c.DiagramLibraryUiMessages;
import app.diagram.common.dialogs.ErrorDialogs;
import app.diagram.library.ItemKind;
import app.diagram.library.LibraryItem;
import app.diagram.library.data.LibraryManager;
import diagram.library.delete.DeleteItemsDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.handlers.HandlerUtil;

/** Asks with a {@link DeleteItemsDialog}, then deletes the selected items from disk in a job. */
public class DeleteLibraryItemHandler extends AbstractHandler {

  @Override
  public Object execute(ExecutionEvent event) {
    List<LibraryItem> items = new ArrayList<>();
    for (Object element : HandlerUtil.getCurrentStructuredSelection(event).toList()) {
      // Other elements in a mixed selection are skipped.
      if (element instanceof LibraryItem item) {
        items.add(item);
      }
    }
    // Nothing selected, or the dialog closed without OK, ends here with no job scheduled.
    if (items.isEmpty() || new DeleteItemsDialog(HandlerUtil.getActiveWorkbenchWindow(event)
        .getShell(), items.toArray(new LibraryItem[0])).open() != Window.OK) {
      return null;
    }
    Job.create(DiagramLibraryUiMessages.DeleteLibraryItemHandler_jobName, monitor -> {
      LibraryManager manager = LibraryManager.getInstance();
      // A mutable copy, edited as data folders are removed.
      List<Path> folders = new ArrayList<>(manager.getDataFolders());
      boolean removed = false;
      try {
        for (LibraryItem item : items) {
          delete(item.getPath());
          // Non-short-circuit or keeps removed true once set, while the && runs folders.remove
          // only for data folders.
          removed |= item.isKind(ItemKind.DATA_FOLDER) && folders.remove(item.getPath());
        }
      } catch (IOException e) {
        // The first failure ends the loop; later items stay on disk and the library is still
        // refreshed below.
        ErrorDialogs.showException(DiagramLibraryUiMessages.DeleteLibraryItemHandler_errorDialogMessage,
            e, items);
      }
      // setDataFolders refreshes as well, so either branch refreshes exactly once.
      if (removed) {
        manager.setDataFolders(folders);
      } else {
        manager.refresh();
      }
    }).schedule();
    return null;
  }

  /** Deletes the file, or the folder with its content. */
  private static void delete(Path path) throws IOException {
    // A path already gone counts as deleted.
    if (Files.notExists(path)) {
      return;
    }
    try (Stream<Path> files = Files.walk(path)) {
      // Reverse path order puts content before its folder, e.g. /g/a before /g, so each folder is
      // empty when deleted.
      for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
        Files.delete(file);
      }
    }
  }
}
