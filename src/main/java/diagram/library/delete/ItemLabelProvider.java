/*
 * Supplies the first column's icon and text, handing library items to an ItemLabels delegate and
 * showing the separator row by its label.
 */
package diagram.library.delete;

import app.diagram.library.LibraryItem;
import app.diagram.gallery.ItemLabels;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Provides the images and labels for the columns.
 */
final class ItemLabelProvider extends ColumnLabelProvider {

		private ItemLabels delegate = new ItemLabels(null);

		@Override
		public Image getImage(Object element) {
			if (element instanceof LibraryItem) {
				return delegate.getImage(element);
			}
			return super.getImage(element);
		}

		@Override
		public String getText(Object element) {
			if (element instanceof LibraryItem) {
				return delegate.getText(element);
			} else if (element instanceof SeparatorLabel) {
				// The separator row gets text only; getImage falls back to the default, which is
				// no image.
				return ((SeparatorLabel) element).getLabel();
			}
			
			return super.getText(element);
		}
	}
