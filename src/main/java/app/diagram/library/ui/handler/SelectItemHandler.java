/*
 * Passes the first selected element of the triggering command to the library view. execute takes
 * the current structured selection and treats its first element as a ChildrenContainer. If the
 * view with the ID built in the static initializer is open in the active page, the container is
 * handed to its selectItem method.
 */
package app.diagram.library.ui.handler;

import app.diagram.library.ChildrenContainer;
import app.diagram.gallery.LibraryView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * A handler that passes the selected library item to the library view.
 */
public class SelectItemHandler extends AbstractHandler {

    /** The ID of the library view. */
    private static final String VIEW_ID;

    static {
        // Decodes the view ID from its stored form.
        final char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            final int mask;
            // The XOR key depends on position modulo 7, the same scheme as the other handlers but
            // with its own values and constant.
            switch (index % 7) {
            case 0:
                mask = 16;
                break;
            case 1:
                mask = 39;
                break;
            case 2:
                mask = 25;
                break;
            case 3:
                mask = 9;
                break;
            case 4:
                mask = 25;
                break;
            case 5:
                mask = 43;
                break;
            default:
                mask = 57;
                break;
            }
            chars[index] = (char) (chars[index] ^ (23 ^ mask));
            index++;
        }
        VIEW_ID = new String(chars).intern();
    }

    @Override
    public Object execute(final ExecutionEvent event)
            throws ExecutionException {
        final IStructuredSelection selection = HandlerUtil
                .getCurrentStructuredSelection(event);
        // The first element is cast without a type check, so an element of any other type throws
        // ClassCastException; elements after the first are ignored.
        ChildrenContainer container = (ChildrenContainer) selection
                .getFirstElement();
        // An empty selection yields null here, and the handler then does nothing.
        if (container != null) {
            IViewPart vp = HandlerUtil.getActiveWorkbenchWindow(event)
                    .getActivePage().findView(SelectItemHandler.VIEW_ID);
            // If the view is not open in the active page, the selection is dropped and the view is
            // not opened.
            if (vp != null) {
                ((LibraryView) vp).selectItem(container);
            }
        }
        return null;
    }

}
