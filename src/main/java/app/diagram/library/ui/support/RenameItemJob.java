/*
 * Renames a diagram or group and keeps open editors on it. run derives the new path with target,
 * moves the file or folder, retargets editors in every window and page through UiRunner.runSync,
 * and refreshes the library even after a failure. NameValidator also uses target, and
 * RenameFolderJob also uses moveEditors.
 */
package app.diagram.library.ui.support;

import a.b.e.c.DiagramLibraryUiMessages;
import app.diagram.common.dialogs.ErrorDialogs;
import app.diagram.common.display.UiRunner;
import app.diagram.editor.input.FileEditorInput;
import app.diagram.library.ItemKind;
import app.diagram.library.LibraryItem;
import app.diagram.library.data.LibraryManager;
import app.diagram.model.DiagramModel;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.List;

import org.eclipse.core.runtime.ICoreRunnable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IReusableEditor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/** Renames a diagram or group on disk, keeping a diagram's extension, then refreshes the library. */
public class RenameItemJob implements ICoreRunnable {
  private final LibraryItem item;
  private final String name;

  public RenameItemJob(LibraryItem item, String name) {
    this.item = item;
    this.name = name;
  }

  @Override
  public void run(IProgressMonitor monitor) {
    monitor.beginTask(MessageFormat.format(
        DiagramLibraryUiMessages.RenameLibraryItemRunnable_renamingTaskName, item.getName()), 1);
    Path target = target(item, name);
    try {
      Files.move(item.getPath(), target);
      UiRunner.runSync(() -> {
        for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
          for (IWorkbenchPage page : window.getPages()) {
            moveEditors(page, item.getPath(), target);
          }
        }
      });
    } catch (IOException e) {
      ErrorDialogs.showException(DiagramLibraryUiMessages.RenameLibraryItemRunnable_errorDialogMessage,
          e, List.of(item));
    }
    // Outside the try, so a failed move is still followed by a refresh.
    LibraryManager.getInstance().refresh();
  }

  /** @return the item's path renamed to the name; a diagram keeps its extension */
  static Path target(LibraryItem item, String name) {
    // The extension test ignores case: plan becomes plan.diagram, while Plan.DIAGRAM stays as
    // typed. Groups keep the name unchanged.
    boolean keepExtension = item.isKind(ItemKind.DIAGRAM)
        && !name.toLowerCase().endsWith(DiagramModel.EXTENSION);
    return item.getPath().resolveSibling(keepExtension ? name + DiagramModel.EXTENSION : name);
  }

  /**
   * Points the page's editors on files at or below {@code from} to the same files below {@code to}.
   * The editor takes its new input through {@link IReusableEditor#setInput}; call on the UI thread.
   */
  static void moveEditors(IWorkbenchPage page, Path from, Path to) {
    for (IEditorReference reference : page.getEditorReferences()) {
      // getEditor(true) restores editors that were not yet restored, so every editor on the page
      // is checked.
      IEditorPart editor = reference.getEditor(true);
      if (editor instanceof IReusableEditor reusable
          && editor.getEditorInput() instanceof FileEditorInput input) {
        Path file = input.getPath().toFile().toPath();
        // startsWith compares whole name elements, so /lib/g matches /lib/g/x.diagram but not
        // /lib/gg/x.diagram.
        if (file.startsWith(from)) {
          // Moving from /lib/g to /lib/h turns /lib/g/sub/x.diagram into /lib/h/sub/x.diagram. A
          // renamed file itself relativizes to an empty path, so it resolves to to.
          reusable.setInput(new FileEditorInput(to.resolve(from.relativize(file))));
        }
      }
    }
  }
}
