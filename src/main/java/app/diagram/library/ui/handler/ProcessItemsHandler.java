package app.diagram.library.ui.handler;

import app.diagram.library.DataFolder;
import app.diagram.library.data.LibraryManager;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

public class ProcessItemsHandler extends AbstractHandler {

	/**
	 * The command has been executed, so extract the needed information from
	 * the application context.
	 */
	public Object execute(final ExecutionEvent event) throws ExecutionException {

		// @formatter:off
		// Read the selection from the application context.
		List selectedItems = (List) HandlerUtil.getCurrentStructuredSelection(event).toList().stream()
				.map(item -> ((DataFolder) item).getPath())
				.collect(Collectors.toList());
		// @formatter:on

		// Process the items with the help of the library manager.
		LibraryManager libraryManager = LibraryManager.getInstance();
		libraryManager.processItems(selectedItems);

		return null;
	}
}
