/*
 * Stops selection listeners from changing the gallery's selection: while they are being notified,
 * setSelected and setSelection return without effect.
 */
package app.diagram.gallery;

import org.eclipse.nebula.widgets.gallery.Gallery;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.widgets.Composite;

/**
 * A {@link Gallery} that ignores selection changes made while its selection listeners are being notified.
 *
 */
class SuppressibleGallery extends Gallery {

	private boolean suppressSelection;
	
	public SuppressibleGallery(Composite parent, int style) {
		super(parent, style);
	}
	
	@Override
	protected void setSelected(GalleryItem item, boolean selected, boolean notify) {
		if (suppressSelection)
			return;
		super.setSelected(item, selected, notify);
	}
	
	@Override
	public void setSelection(GalleryItem[] items) {
		if (suppressSelection)
			return;
		super.setSelection(items);
	}
	
	@Override
	protected void notifySelectionListeners(GalleryItem item, int index, boolean additional) {
		// The previous flag is saved and restored in finally, so a nested notification does not
		// clear suppression early and an exception from a listener does not leave it on.
		boolean suppress = suppressSelection;
		suppressSelection = true;
		try {
			super.notifySelectionListeners(item, index, additional);
		} finally { 
			suppressSelection = suppress;
		}
	}

}
