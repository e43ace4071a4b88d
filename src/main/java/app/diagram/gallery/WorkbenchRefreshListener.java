/*
 * On a cache change, refreshes the library tree viewer and its labels, but only when the clipboard
 * currently holds library items and the workbench is running.
 */
package app.diagram.gallery;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

import app.diagram.common.cache.CacheListener;
import app.diagram.common.clipboard.ClipboardService;
import app.diagram.library.LibraryItem;

/**
 * Refreshes the tree viewer asynchronously when library items are affected
 * and the workbench is running
 * 
 *
 */
final class WorkbenchRefreshListener implements CacheListener {

	final LibraryTreeView owner;

	WorkbenchRefreshListener(LibraryTreeView libraryTreeView) {
		this.owner = libraryTreeView;
	}

	@Override
	public void cacheChanged() {
		if (ClipboardService.getInstance().contents().type() != LibraryItem.class)
			return;
		if (!PlatformUI.isWorkbenchRunning())
			return;
		Display.getDefault().asyncExec(() -> {
			// The refresh runs later on the UI thread, by which time the viewer's control may
			// already be disposed.
			if (!LibraryTreeView.viewerOf(owner).getControl().isDisposed())
				LibraryTreeView.viewerOf(owner).refresh(true /*
															* update labels
															*/);
		});
	}
}
