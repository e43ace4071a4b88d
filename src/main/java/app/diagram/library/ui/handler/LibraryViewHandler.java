/*
 * Brings the library view to the front when the command runs. execute looks the view up by the ID
 * built once in the static initializer and, if the active page already has it open, calls its
 * activate method.
 */
package app.diagram.library.ui.handler;

import app.diagram.gallery.LibraryView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * A handler for activating library view window.
 */
public class LibraryViewHandler extends AbstractHandler {

    /** The ID of the library view. */
    private static final String VIEW_ID;

    static {
        // Decodes the view ID from its stored form.
        final char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            final int mask;
            // The key cycles through seven values chosen by position modulo 7, so positions 0 and
            // 7 share a key.
            switch (index % 7) {
            case 0:
                mask = 99;
                break;
            case 1:
                mask = 66;
                break;
            case 2:
                mask = 69;
                break;
            case 3:
                mask = 18;
                break;
            case 4:
                mask = 47;
                break;
            case 5:
                mask = 23;
                break;
            default:
                mask = 36;
                break;
            }
            // Each character is XORed in place with its cycle value combined with a fixed
            // constant.
            chars[index] = (char) (chars[index] ^ (75 ^ mask));
            index++;
        }
        VIEW_ID = new String(chars).intern();
    }

    @Override
    public Object execute(final ExecutionEvent event)
            throws ExecutionException {
        // findView only finds a view already open in the active page; it does not open one.
        IViewPart vp = HandlerUtil.getActiveWorkbenchWindow(event)
                .getActivePage().findView(LibraryViewHandler.VIEW_ID);
        if (vp != null) {
            ((LibraryView) vp).activate();
        }
        return null;
    }

}
