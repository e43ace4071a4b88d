/*
 * Builds the rows of the delete dialog's table: the selected items first, then, when any exist, a
 * separator row followed by diagrams nested in selected folders or groups that are open in one of
 * the dialog's dirty editors.
 */
package diagram.library.delete;

import app.diagram.editor.input.FileEditorInput;
import app.diagram.library.ChildrenContainer;
import app.diagram.library.ItemKind;
import app.diagram.library.LibraryItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Provides the model for the table.
 */
final class ItemContentProvider implements IStructuredContentProvider {

	final DeleteItemsDialog dialog;

	ItemContentProvider(DeleteItemsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		Collection<Object> result = new ArrayList<>();
		Collection<LibraryItem> nested = new ArrayList<>();
		for (LibraryItem item : (LibraryItem[]) inputElement) {
			result.add(item);
			nested.addAll(expandItem(item));
		}
		// Drops nested diagrams that were also selected directly, so a selected diagram inside a
		// selected folder shows only in the first section.
		nested.removeAll(result);
		if (!nested.isEmpty()) {
			// The separator is added only when nested rows follow, so selecting plain files shows
			// no separator.
			result.add(DeleteItemsDialog.getSeparator(dialog));
			result.addAll(nested);
		}
		return result.toArray(new Object[result.size()]);
	}

	private Collection<LibraryItem> expandItem(LibraryItem item) {
		if (item.isKind(ItemKind.DATA_FOLDER) || item.isKind(ItemKind.GROUP)) {
			return collectChildren((ChildrenContainer) item);
		}
		return Collections.emptyList();
	}

	private Collection<LibraryItem> collectChildren(ChildrenContainer container) {
		List<LibraryItem> contents = new ArrayList<>();
		for (LibraryItem c : container.getChildren()) {
			// Only diagrams open in a dirty editor are kept; folders and groups are walked
			// recursively but never listed themselves, and other kinds are skipped.
			if (c.isKind(ItemKind.DIAGRAM) && isOpenInEditor(c)) {
				contents.add(c);
			} else if (c.isKind(ItemKind.DATA_FOLDER) || c.isKind(ItemKind.GROUP)) {
				contents.addAll(expandItem(c));
			}
		}

		return contents;
	}

	private boolean isOpenInEditor(LibraryItem itemToDelete) {
		// The dialog collects only editors with a FileEditorInput, so this cast holds; paths are
		// compared as java.nio paths.
		return Stream.of(DeleteItemsDialog.getEditors(dialog)).map(e -> (FileEditorInput) e.getEditorInput()).anyMatch(i -> {
			return i.getPath().toFile().toPath().equals(itemToDelete.getPath());
		});
	}
}
