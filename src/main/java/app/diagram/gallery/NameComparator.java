package app.diagram.gallery;

import app.diagram.library.LibraryItem;

import java.util.Comparator;

/**
 * Orders library items by name, ignoring case.
 */
public class NameComparator implements Comparator {

	public int compareByName(LibraryItem div0, LibraryItem div1) {
		return ((LibraryItem) div0).getName().compareToIgnoreCase(((LibraryItem) div1).getName());
	}

	@Override
	public int compare(Object div0, Object div1) {
		return compareByName((LibraryItem) div0, (LibraryItem) div1);
	}
}
