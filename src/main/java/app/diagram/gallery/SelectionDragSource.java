/*
 * Drags a selection source's selection: it is captured when the drag starts and handed out as a
 * local selection or, for file transfers, as items encoded by ListenerRegistry.
 */
package app.diagram.gallery;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.FileTransfer;

import app.diagram.library.LibraryItem;

/**
 * {@link DragSourceListener} for {@link SelectionSource}.
 *
 */
class SelectionDragSource extends DragSourceAdapter {
	
	private final SelectionSource source;
	private Object[] selectedItems;
	
	SelectionDragSource(SelectionSource source) {
		this.source = source;
	}

	@Override
	public void dragStart(DragSourceEvent event) {
		event.doit = !source.getSelection().isEmpty();
		// The array is kept so that dragSetData serves the items as they were at drag start, even
		// if the selection changes mid-drag.
		selectedItems = ((IStructuredSelection) source.getSelection()).toArray();
	}
	
	@Override
	public void dragSetData(DragSourceEvent event) {
		if (LocalSelectionTransfer.getTransfer().isSupportedType(event.dataType)) {
			LocalSelectionTransfer.getTransfer().setSelection(new StructuredSelection(selectedItems));
		} else if (FileTransfer.getInstance().isSupportedType(event.dataType)) {
			LibraryItem[] elements = new LibraryItem[selectedItems.length];
			// The copy requires every captured item to be a LibraryItem; any other element makes
			// arraycopy throw ArrayStoreException.
			System.arraycopy(selectedItems, 0, elements, 0, selectedItems.length);
			event.data = ListenerRegistry.encodeItems(elements);
		}
	}
	
	@Override
	public void dragFinished(DragSourceEvent event) {
		ListenerRegistry.setEnabled(false);
	}

}
