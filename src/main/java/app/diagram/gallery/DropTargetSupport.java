/*
 * Exposes the library tree's grid as a drop target and maps drop positions to library items, with
 * the fallback container taken from the last visible row.
 */
package app.diagram.gallery;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

import app.diagram.library.ChildrenContainer;
import app.diagram.library.ItemKind;
import app.diagram.library.LibraryItem;

class DropTargetSupport implements DropTargetProvider {

	final LibraryTreeView owner;

	DropTargetSupport(LibraryTreeView libraryTreeView) {
		this.owner = libraryTreeView;
	}

	@Override
	public Control getControl() {
		return LibraryTreeView.viewerOf(owner).getGrid();
	}

	@Override
	public LibraryItem getDropNode(DropTargetEvent event) {
		Grid grid = LibraryTreeView.viewerOf(owner).getGrid();
		// Drop event coordinates are relative to the display, so they must be converted to grid
		// coordinates before hit-testing a row.
		Point pt = grid.toControl(event.x, event.y);
		GridItem item = grid.getItem(pt);
		return item != null ? (LibraryItem) item.getData() : null;
	}

	@Override
	public ChildrenContainer getLastVisibleContainer() {
		GridItem[] visible = LibraryTreeView.viewerOf(owner).getGrid()
				.getVisibleRange().getItems();
		if (visible.length == 0) {
			return null;
		}
		// A diagram row yields its parent container, and a data folder or group yields itself; for
		// example, a last visible diagram inside a group returns that group.
		LibraryItem lastVisible = (LibraryItem) visible[visible.length - 1]
				.getData();
		if (lastVisible.isKind(ItemKind.DIAGRAM))
			return (ChildrenContainer) lastVisible.getParent();
		if (lastVisible.isKind(ItemKind.DATA_FOLDER)
				|| lastVisible.isKind(ItemKind.GROUP))
			return (ChildrenContainer) lastVisible;

		throw new IllegalStateException(_ERROR_MESSAGE_PREFIX);
	}

	private static final String _ERROR_MESSAGE_PREFIX = 
			"".intern();
}
