/*
 * Fills the table's second column with an icon and no text: a diagram open in one of the dialog's
 * dirty editors gets a workbench shared image, other library items get none, and non-items fall
 * back to the default image.
 */
package diagram.library.delete;

import app.diagram.editor.input.FileEditorInput;
import app.diagram.library.ItemKind;
import app.diagram.library.LibraryItem;

import java.util.stream.Stream;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

/**
 * Provides image for the diagram items in the table.
 */
final class ItemImageProvider extends ColumnLabelProvider {

	final DeleteItemsDialog dialog;

	/**
	 * Key into the workbench's shared images, computed once when the class loads.
	 */
	private static final String iconKey;

	static {
		// decodes the shared image key
		char[] chars = "".toCharArray();
		int index = 0;
		boolean checkFirst = chars.length > 1;
		while (index < chars.length) {
			checkFirst = true;
			int key;
			switch (index % 7) {
				case 0:
					key = 97;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 13;
					break;
				case 3:
					key = 15;
					break;
				case 4:
					key = 80;
					break;
				case 5:
					key = 91;
					break;
				default:
					key = 64;
					break;
			}
			chars[index] = (char) (chars[index] ^ (71 ^ key));
			index++;
		}
		iconKey = new String(chars).intern();
	}

	ItemImageProvider(DeleteItemsDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public String getText(Object element) {
		// The column shows only an image, so its text is always empty.
		return "";
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof LibraryItem) {
			return imageFor((LibraryItem) element);
		}
		return super.getImage(element);
	}

	private Image imageFor(LibraryItem element) {
		// Folders, groups and other non-diagram items get no icon.
		if (!element.isKind(ItemKind.DIAGRAM)) {
			return null;
		}
		if (isOpenInEditor(element)) {
			return PlatformUI.getWorkbench().getSharedImages().getImage(iconKey);
		}
		return null;
	}

	private boolean isOpenInEditor(LibraryItem item) {
		// An item counts as open when any dirty editor's file path, converted to a java.nio path,
		// equals the item's path.
		return Stream.of(DeleteItemsDialog.getEditors(dialog)).map(e -> (FileEditorInput) e.getEditorInput()).anyMatch(i -> {
			return i.getPath().toFile().toPath().equals(item.getPath());
		});
	}

}
