/*
 * Each time the context menu is about to open, asks the owning library tree view to fill the menu
 * manager.
 */
package app.diagram.gallery;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;

class MenuShowListener implements IMenuListener {
	final LibraryTreeView owner;

	MenuShowListener(LibraryTreeView libraryTreeView) {
		this.owner = libraryTreeView;
	}

	public void menuAboutToShow(IMenuManager manager) {
		LibraryTreeView.fillMenu(owner,manager);

	}

}
