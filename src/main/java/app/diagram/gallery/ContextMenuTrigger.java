/*
 * On mouse-up over the gallery pane, selects the item under the pointer, but only when the gallery
 * has no selection, so an existing selection is kept unchanged.
 */
package app.diagram.gallery;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

class ContextMenuTrigger extends MouseAdapter {
	
	final DiagramGalleryPane viewer;
	
	ContextMenuTrigger(DiagramGalleryPane viewer) {
		this.viewer = viewer;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		if (DiagramGalleryPane.galleryOf(viewer).getSelection().length > 0) return;
		// nothing selected yet: select the item under the pointer
		Point pt = new Point(e.x,e.y);
		DiagramGalleryPane.selectItemAtPoint(viewer, pt);
	}
}
