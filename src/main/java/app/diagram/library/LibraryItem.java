/*
 * Value of a library entry: kind, path and parent link, fixed at construction. Equality and hash
 * use kind and path only, so items from two separate reads of the same folder are equal whatever
 * their parents.
 */
package app.diagram.library;

import java.nio.file.Path;
import java.util.Objects;

/** A file or folder of the library. Items are equal when their kind and path are. */
public class LibraryItem {
  private final ItemKind kind;
  private final Path path;
  private final LibraryItem parent;

  public LibraryItem(ItemKind kind, Path path, LibraryItem parent) {
    this.kind = kind;
    this.path = path;
    this.parent = parent;
  }

  public boolean isKind(ItemKind k) {
    return kind == k;
  }

  public Path getPath() {
    return path;
  }

  public String getName() {
    Path name = path.getFileName();
    // A path with no file name, such as a file system root, uses its whole text.
    return name == null ? path.toString() : name.toString();
  }

  /** @return the group or data folder holding this item, null for a data folder */
  public LibraryItem getParent() {
    return parent;
  }

  @Override
  public boolean equals(Object o) {
    // Leaving the parent out lets lookups such as an expanded-items collection still match items
    // from a later read.
    return o instanceof LibraryItem i && i.kind == kind && i.path.equals(path);
  }

  @Override
  public int hashCode() {
    return Objects.hash(kind, path);
  }

  @Override
  public String toString() {
    return path.toString();
  }
}
