package app.diagram.library.ui.handler;

import app.diagram.common.clipboard.ClipboardService;
import a.b.e.c.DiagramLibraryUiMessages;

import org.eclipse.ui.actions.ActionFactory;

/**
 * Puts a cut request for the selected library items on the clipboard.
 */
public class CutLibraryItemAction extends LibraryItemAction {
    public CutLibraryItemAction() {
        super(DiagramLibraryUiMessages.CutLibraryItemAction_name);
        setId(ActionFactory.CUT.getId());
    }

    @Override
    public void run() {
        ClipboardService.getInstance()
            .setContents(new ClipboardRequest(getItems(), ClipboardOperation.CUT))
            ;
    }
}
