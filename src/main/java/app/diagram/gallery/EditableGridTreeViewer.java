/*
 * Extends the grid tree viewer so that every mouse-up on a cell raises an activation event, and
 * sorts double-click events into editor or non-editor activation by whether they came from that
 * mouse-up path.
 */
package app.diagram.gallery;

import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * A {@link GridTreeViewer} with a custom mouse-based editor activation strategy.
 *
 */
class EditableGridTreeViewer extends GridTreeViewer {

	public EditableGridTreeViewer(Composite parent, int style) {
		super(parent, style);
		this.getGrid().addMouseListener(new CellMouseListener(this));
	}

	public boolean isEditorActivation(ColumnViewerEditorActivationEvent event) {
		if (isDoubleClick(event)) {
			// events raised by CellMouseListener do not count here
			if (event instanceof CellEditorActivationEvent)
				return false;
			return true;
		}
		return false;
	}

	public boolean isNonEditorActivation(ColumnViewerEditorActivationEvent event) {
		// Only double clicks count here; each double click is true in exactly one of this method
		// and isEditorActivation, and every other event is false in both.
		if (!isDoubleClick(event))
			return false;
		if (event instanceof CellEditorActivationEvent)
			return true;
		return false;
	}

	private boolean isDoubleClick(ColumnViewerEditorActivationEvent event) {
		return event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION;
	}
	
	static void activateEditor(EditableGridTreeViewer viewer, ColumnViewerEditorActivationEvent event) {
		viewer.triggerEditorActivationEvent(event);
	}

}
