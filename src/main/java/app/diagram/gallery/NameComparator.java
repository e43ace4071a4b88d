/*
 * Orders library items alphabetically by name, ignoring case; the untyped compare casts both
 * arguments to LibraryItem and delegates to compareByName.
 */
package app.diagram.gallery;

import app.diagram.library.LibraryItem;

import java.util.Comparator;

public class NameComparator implements Comparator {

	public int compareByName(LibraryItem left, LibraryItem right) {
		return left.getName().compareToIgnoreCase(right.getName());
	}

	@Override
	public int compare(Object left, Object right) {
		return compareByName((LibraryItem) left, (LibraryItem) right);
	}
}
