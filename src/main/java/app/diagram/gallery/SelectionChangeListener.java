/*
 * Forwards selection changes from another provider onto the library tree view's viewer, so the
 * tree's selection follows whatever selection the event reports.
 */
package app.diagram.gallery;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class SelectionChangeListener implements ISelectionChangedListener {
	
	final LibraryTreeView owner;

	SelectionChangeListener(LibraryTreeView libraryTreeView) {
		this.owner = libraryTreeView;
	}

	public void selectionChanged(SelectionChangedEvent event) {
		ISelection selection = event.getSelection();
		LibraryTreeView.viewerOf(owner).setSelection(selection);
	}

}
