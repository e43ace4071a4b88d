package app.diagram.gallery;

import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

/**
 * A {@link MouseListener} that triggers editor activation for the cell under the pointer on mouse-up. 
 *
 */
class CellMouseListener extends MouseAdapter {
	
	final EditableGridTreeViewer viewer;

	CellMouseListener(EditableGridTreeViewer viewer) {
		this.viewer = viewer;
	}
	
	@Override
	public void mouseUp(MouseEvent e) {
		ViewerCell cell = viewer.getCell(new Point(e.x,e.y));
		if (cell != null) {
			final CellEditorActivationEvent event = new CellEditorActivationEvent(cell,e);
			EditableGridTreeViewer.activateEditor(viewer, event);
		}
	}

}
