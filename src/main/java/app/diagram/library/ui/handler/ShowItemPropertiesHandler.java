package app.diagram.library.ui.handler;

import app.diagram.model.ModelException;
import app.diagram.library.ChildrenContainer;
import app.diagram.library.LibraryItem;
import app.diagram.library.ItemKind;
import app.diagram.common.display.UiRunner;
import app.diagram.common.dialogs.PropertiesDialogs;

import java.util.stream.Stream;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class ShowItemPropertiesHandler extends AbstractHandler {

	/**
	 * The command has been executed, so extract the needed information from
	 * the application context.
	 */
	public Object execute(final ExecutionEvent event) throws ExecutionException {

		// @formatter:off
		// Only use the first item of the selection.
		ChildrenContainer container = containerOf(Stream.of(HandlerUtil.getCurrentStructuredSelection(event).toArray())
			.map(LibraryItem.class::cast)
			.toArray(LibraryItem[]::new)[0]);
		// @formatter:on

		Runnable propertiesRunner = () -> {
			Shell activeShell = HandlerUtil.getActiveShell(event);
			PropertiesDialogs.openProperties(activeShell, container.getPath(), true);
		};

		UiRunner.runSync(propertiesRunner);

		return null;
	}

	/**
	 * Helper method that returns the container of the given {@link LibraryItem}:
	 * the item itself for groups and data folders, otherwise its parent.
	 *
	 * @param item Any {@link LibraryItem}.
	 * @return The container of the item.
	 */
	private ChildrenContainer containerOf(LibraryItem item) {

		try {
			// Groups and data folders are containers themselves, other items are
			// represented by their parent.

			if (item.isKind(ItemKind.GROUP) || item.isKind(ItemKind.DATA_FOLDER)) {
				return (ChildrenContainer) item;
			} else {
				return (ChildrenContainer) item.getParent();
			}

		} catch (ModelException e) {

			throw e;
		}
	}
}
