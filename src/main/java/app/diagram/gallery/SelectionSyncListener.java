package app.diagram.gallery;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;

class SelectionSyncListener extends SelectionAdapter {
	
	final LibraryView owner;

	SelectionSyncListener(LibraryView libraryView) {
		this.owner = libraryView;
	}

	/**
	 * Pass the tree's current selection to the holder and make the
	 * selected widget the active control
	 */
	public void widgetSelected(SelectionEvent e) {
		LibraryView.holder(owner).setSelection(
				LibraryView.treeOf(owner).currentSelection());
		LibraryView.setActiveControl(owner, (Control) e.widget);

	}

}
