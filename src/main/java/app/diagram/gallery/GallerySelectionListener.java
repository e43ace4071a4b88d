/*
 * Mirrors the gallery's selection into the pane's selection holder: each time the selection
 * changes, the data stored on every selected gallery item is collected into a structured selection
 * and published.
 */
package app.diagram.gallery;

import java.util.ArrayList;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.diagram.common.ui.SelectionHolder;
import app.diagram.library.LibraryItem;

class GallerySelectionListener extends SelectionAdapter {
	
	final DiagramGalleryPane pane;
	private static final String dataKey = "".intern();
	
	

	GallerySelectionListener(DiagramGalleryPane pane) {
		this.pane = pane;
	}

	/**
	 * Update the provider's selection state from the gallery selection
	 * @param e selection event
	 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		ArrayList<LibraryItem> list = new ArrayList<LibraryItem>();
		for (GalleryItem item : DiagramGalleryPane.galleryOf(pane).getSelection()) {
			// Each gallery item must carry a LibraryItem under this key, or the cast fails.
			list.add((LibraryItem) item.getData(dataKey));
		}
		SelectionHolder selectionProvider = DiagramGalleryPane.selectionProviderOf(pane);
		// An empty gallery selection is published as the shared empty selection instead of a new
		// empty one.
		StructuredSelection sel = list.isEmpty() ? StructuredSelection.EMPTY : new StructuredSelection(list);
		selectionProvider.setSelection(sel);
	}
		
}
