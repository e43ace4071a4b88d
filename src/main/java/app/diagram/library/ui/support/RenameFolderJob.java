/*
 * Renames a data folder to a sibling with the new name and retargets the given page's editors onto
 * the moved files through UiRunner.runSync. It then replaces the old path in the library's
 * data-folder list, keeping its position.
 */
package app.diagram.library.ui.support;

import a.b.e.c.DiagramLibraryUiMessages;
import app.diagram.common.dialogs.ErrorDialogs;
import app.diagram.common.display.UiRunner;
import app.diagram.library.DataFolder;
import app.diagram.library.data.LibraryManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.List;

import org.eclipse.core.runtime.ICoreRunnable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IWorkbenchPage;

/** Renames a data folder on disk and in the library's list of data folders. */
public class RenameFolderJob implements ICoreRunnable {
  private final DataFolder folder;
  private final String name;
  private final IWorkbenchPage page;

  public RenameFolderJob(DataFolder folder, String name, IWorkbenchPage page) {
    this.folder = folder;
    this.name = name;
    this.page = page;
  }

  @Override
  public void run(IProgressMonitor monitor) {
    monitor.beginTask(MessageFormat.format(
        DiagramLibraryUiMessages.RenameDataFolderRunnable_renamingTaskName, folder.getName()), 1);
    Path from = folder.getPath();
    // resolveSibling keeps the folder in the same parent: /data/old with the name new becomes
    // /data/new.
    Path to = from.resolveSibling(name);
    LibraryManager manager = LibraryManager.getInstance();
    try {
      // Files.move with no options fails if the target exists; the error is then shown and the
      // library refreshed, leaving the list untouched.
      Files.move(from, to);
      UiRunner.runSync(() -> RenameItemJob.moveEditors(page, from, to));
      manager.setDataFolders(
          manager.getDataFolders().stream().map(p -> p.equals(from) ? to : p).toList());
    } catch (IOException e) {
      ErrorDialogs.showException(DiagramLibraryUiMessages.RenameDataFolderRunnable_errorDialogMessage,
          e, List.of(folder));
      manager.refresh();
    }
  }
}
