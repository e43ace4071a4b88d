/*
 * Contract for what the library views show: items in display order, tree roots, lookup by path,
 * listeners for library changes, and a visibility test for folders.
 */
package app.diagram.library;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

/** What the gallery and the tree show of the library. */
public interface ElementSource {
  /** @return true for the whole library */
  boolean isDefault();

  /** @return the groups, each followed by its other children when it is in expanded */
  List<LibraryItem> getItems(Collection<LibraryItem> expanded);

  /**
   * Items a view starts with expanded; the whole-library source gives its roots.
   */
  List<LibraryItem> getDefaultExpanded();

  /** @return the item at path, or null */
  LibraryItem findItem(Path path);

  void addInputListener(InputListener listener);

  void removeInputListener(InputListener listener);

  void dispose();

  /** @return the tree roots */
  List<LibraryItem> elements();

  /** @return whether the whole content of the folder at path is shown */
  boolean isVisible(Path path);
}
