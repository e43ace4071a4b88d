package app.diagram.library.ui.handler;

import app.diagram.common.clipboard.ClipboardService;
import a.b.e.c.DiagramLibraryUiMessages;

import org.eclipse.ui.actions.ActionFactory;

/**
 * Puts a copy request for the selected library items on the clipboard.
 */
public class CopyLibraryItemAction extends LibraryItemAction {
    public CopyLibraryItemAction() {
        super(DiagramLibraryUiMessages.CopyLibraryItemAction_name);
        setId(ActionFactory.COPY.getId());
    }

    @Override
    public void run() {
        ClipboardService.getInstance()
            .setContents(new ClipboardRequest(getItems(), ClipboardOperation.COPY))
            ;
    }
}
