/*
 * Serves the whole library, as LibraryManager last read it, to the tree and the gallery; FileInput
 * replaces roots and elements to narrow it. getItems flattens the tree depth-first, each container
 * before its subgroups. Listeners are recorded here and also registered with the LibraryManager
 * singleton, so dispose unregisters from both just the listeners added through this source.
 */
package app.diagram.library;

import app.diagram.library.data.LibraryManager;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The whole library as input of the gallery and the tree; {@link FileInput} shows one folder. */
public class InputSource implements ElementSource {
  /**
   * Copy-on-write, so dispose can remove entries while iterating over this same list.
   */
  private final List<InputListener> listeners = new CopyOnWriteArrayList<>();

  @Override
  public boolean isDefault() {
    return true;
  }

  /** @return the containers shown as the top groups */
  List<ChildrenContainer> roots() {
    // A copy, so callers may change the list without touching the manager's.
    return new ArrayList<>(LibraryManager.getInstance().getLibrary());
  }

  @Override
  public List<LibraryItem> getItems(Collection<LibraryItem> expanded) {
    List<LibraryItem> items = new ArrayList<>();
    roots().forEach(root -> addGroup(root, expanded, items));
    return items;
  }

  /**
   * Depth-first: for a root R holding diagram d and group G, with R expanded and G not, the result
   * is R, d, G, and G's own files are left out.
   */
  private static void addGroup(ChildrenContainer group, Collection<LibraryItem> expanded,
      List<LibraryItem> items) {
    items.add(group);
    // A null collection counts as nothing expanded.
    if (expanded != null && expanded.contains(group)) {
      group.getChildren().stream().filter(c -> !(c instanceof ChildrenContainer)).forEach(items::add);
    }
    group.getChildren().stream().filter(ChildrenContainer.class::isInstance)
        .forEach(c -> addGroup((ChildrenContainer) c, expanded, items));
  }

  @Override
  public List<LibraryItem> getDefaultExpanded() {
    return new ArrayList<>(roots());
  }

  @Override
  public LibraryItem findItem(Path path) {
    // Roots are tried in order and the first match wins.
    for (ChildrenContainer root : roots()) {
      LibraryItem item = find(root, path);
      if (item != null) {
        return item;
      }
    }
    return null;
  }

  private static LibraryItem find(LibraryItem item, Path path) {
    if (item.getPath().equals(path)) {
      return item;
    }
    // Descends only into containers whose path is a prefix of the target, which prunes every other
    // branch.
    if (item instanceof ChildrenContainer c && path.startsWith(item.getPath())) {
      for (LibraryItem child : c.getChildren()) {
        LibraryItem found = find(child, path);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  @Override
  public void addInputListener(InputListener listener) {
    listeners.add(listener);
    // Registered with the manager too, since the manager is what fires change events.
    LibraryManager.getInstance().addListener(listener);
  }

  @Override
  public void removeInputListener(InputListener listener) {
    listeners.remove(listener);
    LibraryManager.getInstance().removeListener(listener);
  }

  @Override
  public void dispose() {
    listeners.forEach(this::removeInputListener);
  }

  @Override
  public List<LibraryItem> elements() {
    // Unlike getItems, this gives only the data folders, as tree roots.
    return new ArrayList<>(LibraryManager.getInstance().getLibrary());
  }

  @Override
  public boolean isVisible(Path path) {
    // The whole library shows every folder.
    return true;
  }

  @Override
  public String toString() {
    return "library";
  }
}
