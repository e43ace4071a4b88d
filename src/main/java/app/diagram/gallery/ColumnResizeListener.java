package app.diagram.gallery;

import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * A listener that keeps a single column sized to the grid's client area on every resize
 * 
 *
 */
class ColumnResizeListener extends ControlAdapter {
	private final GridViewerColumn column;
	final LibraryTreeView owner;

	ColumnResizeListener(LibraryTreeView libraryTreeView,
			GridViewerColumn col) {
		this.owner = libraryTreeView;
		this.column = col;
	}

	@Override
	public void controlResized(ControlEvent e) {
		column.getColumn().setWidth(
				LibraryTreeView.viewerOf(owner).getGrid().getClientArea().width - 38);
	}
}
