/*
 * Reads a folder item's children eagerly in the constructor, recursing into subfolders, so a whole
 * subtree is read from disk when its top container is made. Each entry becomes a GROUP container,
 * a DiagramItem or a plain item, and is kept only when both visibility filters accept it.
 */
package app.diagram.library;

import app.diagram.core.FileAcceptor;
import diagram.library.delete.ResourceFilters;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

/** A group or data folder; its content is read from disk, hidden files left out, when it is made. */
public class ChildrenContainer extends LibraryItem {
  private final List<LibraryItem> children = new ArrayList<>();

  public ChildrenContainer(ItemKind kind, Path path, LibraryItem parent) {
    super(kind, path, parent);
    // A path that is not a folder, or no longer exists, yields a container with no children.
    if (!Files.isDirectory(path)) {
      return;
    }
    try (Stream<Path> files = Files.list(path)) {
      // Sorting by path keeps children in the same order on every read.
      for (Path p : files.sorted().toList()) {
        ItemKind k = Files.isDirectory(p) ? ItemKind.GROUP
            : FileAcceptor.accepts(p) ? ItemKind.DIAGRAM : ItemKind.OTHER_ITEM;
        // A throwaway item lets the filters judge the entry before a container, whose constructor
        // reads the whole subtree, is built.
        LibraryItem item = new LibraryItem(k, p, this);
        if (ResourceFilters.visibleName.test(item) && ResourceFilters.visiblePath.test(item)) {
          children.add(k == ItemKind.GROUP ? new ChildrenContainer(k, p, this)
              : k == ItemKind.DIAGRAM ? new DiagramItem(p, this) : item);
        }
      }
    } catch (IOException e) {
      // an unreadable folder keeps what could be read
    }
  }

  public List<LibraryItem> getChildren() {
    // Returns the live list, not a copy.
    return children;
  }

  /** @return the number of children of the given kinds */
  public int count(ItemKind... kinds) {
    // A child counts once even when its kind is listed twice; with no kinds given the count is 0.
    return (int) children.stream().filter(c -> Arrays.stream(kinds).anyMatch(c::isKind)).count();
  }
}
