package app.diagram.library.ui.handler;

import app.diagram.library.LibraryItem;

import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

/**
 * An abstract base class for diagram library actions.
 */
public abstract class LibraryItemAction extends BaseSelectionListenerAction {

    /**
     * Creates a selection listener action.
     * 
     * @param text
     *            the string used as the text for the action, or
     *            <code>null</code> if there is no text
     */
    protected LibraryItemAction(final String text) {
        super(text);
    }

    public List<LibraryItem> getItems() {
        return (List<LibraryItem>) getStructuredSelection().toList().stream()
            .filter(LibraryItem.class::isInstance)
            .map(LibraryItem.class::cast)
            .collect(Collectors.collectingAndThen(Collectors.toList(), Collections::unmodifiableList))
            ;
    }

    @Override
    protected boolean updateSelection(final IStructuredSelection selection) {
        if (super.updateSelection(selection) && !selection.isEmpty()
                && getItems().stream()
                        .filter(item -> Files.notExists(item.getPath())).count() == 0L) {
            return true;
        }
        return false;
    }

}
