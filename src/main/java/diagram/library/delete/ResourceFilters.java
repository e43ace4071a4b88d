/*
 * Predicates over library items: by kind, by a leading dot in the file name, and by the file
 * system's hidden flag, the last two each paired with its negation.
 */
package diagram.library.delete;

import app.diagram.library.ItemKind;
import app.diagram.library.LibraryItem;
import app.diagram.util.ThrowingFilter;
import app.diagram.util.SystemInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.DosFileAttributes;
import java.util.Optional;
import java.util.function.Predicate;

public abstract class ResourceFilters {
	public static final Predicate<LibraryItem> notOther = i -> {
		return !i.isKind(ItemKind.OTHER_ITEM);
	};
	public static final Predicate<LibraryItem> folderOrGroup = i -> {
		if (i.isKind(ItemKind.GROUP)) {
			return true;
		}
		if (i.isKind(ItemKind.DATA_FOLDER)) {
			return true;
		}
		return false;
	};
	public static final Predicate<LibraryItem> hiddenName = i -> {
		// A path with no file name, such as a root, counts as not hidden.
		return Optional.ofNullable(i.getPath().getFileName()).map(p -> p.toString().startsWith(".")).orElse(false);
	};
	public static final Predicate<LibraryItem> visibleName = hiddenName.negate();

	public static final ThrowingFilter<LibraryItem> hiddenPath = i -> {
		Path path = i.getPath();
		// directories on Windows carry the hidden flag as a DOS attribute
		if (SystemInfo.isWindows && Files.isDirectory(path)) {
			// Reading DOS attributes can throw an IOException, which this filter passes on to its
			// caller.
			if (Files.readAttributes(path, DosFileAttributes.class).isHidden()) {
				return true;
			}
		}
		// Otherwise a missing path is not hidden, and an existing one defers to Files.isHidden.
		if (!Files.exists(path)) {
			return false;
		}
		if (!Files.isHidden(path)) {
			return false;
		}
		return true;
	};
	public static final ThrowingFilter<LibraryItem> visiblePath = hiddenPath.negate();
}
