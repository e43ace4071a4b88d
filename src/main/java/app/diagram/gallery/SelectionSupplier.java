package app.diagram.gallery;

import org.eclipse.jface.viewers.ISelection;

/**
 * Supplies the current selection of the tree viewer.
 *
 */
class SelectionSupplier implements SelectionSource {

	final LibraryTreeView owner;

	SelectionSupplier(LibraryTreeView libraryTreeView) {
		this.owner = libraryTreeView;
	}

	@Override
	public ISelection getSelection() {
		return LibraryTreeView.viewerOf(owner).getSelection();
	}
}
