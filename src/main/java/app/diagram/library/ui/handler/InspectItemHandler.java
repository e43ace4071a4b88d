/*
 * Command handler that passes the path of the first selected library item to a new ItemInspector
 * and returns null.
 */
package app.diagram.library.ui.handler;

import app.diagram.library.LibraryItem;
import app.diagram.common.inspect.ItemInspector;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class InspectItemHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IStructuredSelection currentStructuredSelection = HandlerUtil.getCurrentStructuredSelection(event);
		// Requires a non-empty selection whose first element is a LibraryItem; otherwise the cast
		// or the getPath call below throws.
		LibraryItem selectedLibraryItem = (LibraryItem) currentStructuredSelection.getFirstElement();
		ItemInspector itemInspector = new ItemInspector();
		itemInspector.inspect(selectedLibraryItem.getPath());

		return null;
	}

}
