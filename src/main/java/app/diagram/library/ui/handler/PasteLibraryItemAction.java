/*
 * Pastes the clipboard's library items. The action is enabled only on one selected container, and
 * run transfers each item into that container's folder on a background job, then refreshes the
 * library.
 */
package app.diagram.library.ui.handler;

import a.b.e.c.DiagramLibraryUiMessages;
import app.diagram.common.clipboard.ClipboardService;
import app.diagram.common.dialogs.ErrorDialogs;
import app.diagram.library.ChildrenContainer;
import app.diagram.library.LibraryItem;
import app.diagram.library.data.LibraryManager;
import app.diagram.library.dnd.DirectoryDropOperation;

import java.io.IOException;
import java.nio.file.Path;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Copies, or for a cut moves, the library items on the clipboard into the selected group or data
 * folder; a cut is taken off the clipboard then.
 */
public class PasteLibraryItemAction extends LibraryItemAction {
  public PasteLibraryItemAction() {
    super(DiagramLibraryUiMessages.PasteLibraryItemAction_label);
    setId(ActionFactory.PASTE.getId());
  }

  @Override
  protected boolean updateSelection(IStructuredSelection selection) {
    return super.updateSelection(selection) && selection.size() == 1
        && selection.getFirstElement() instanceof ChildrenContainer;
  }

  @Override
  public void run() {
    ClipboardService clipboard = ClipboardService.getInstance();
    // Does nothing unless the clipboard holds a paste request and an item is selected.
    if (!(clipboard.contents() instanceof ClipboardRequest request) || getItems().isEmpty()) {
      return;
    }
    // Read before scheduling, so a later selection change doesn't redirect the job.
    Path folder = getItems().get(0).getPath();
    Job.create(DiagramLibraryUiMessages.PasteLibraryItemAction_pastingJobName, monitor -> {
      try {
        for (LibraryItem item : request.items()) {
          Path from = item.getPath();
          // Each item keeps its file name: /lib/a/x.diagram pasted into /lib/b gives
          // /lib/b/x.diagram. An IOException stops the loop, and later items stay where they are.
          DirectoryDropOperation.transfer(from, folder.resolve(from.getFileName().toString()),
              request.action() == ClipboardOperation.CUT);
        }
      } catch (IOException e) {
        ErrorDialogs.showException(DiagramLibraryUiMessages.PasteLibraryItemAction_errorDialogMessage,
            e, request.items());
      }
      // Also reached after a failed transfer, so a cut request is replaced even when only some
      // items moved.
      if (request.action() == ClipboardOperation.CUT) {
        clipboard.setContents(() -> Object.class);
      }
      LibraryManager.getInstance().refresh();
    }).schedule();
  }
}
