/*
 * Narrows the library to one folder: roots looks the path up in the whole library, and elements
 * lists that folder's direct children. isVisible accepts the folder and everything beneath it by
 * path prefix.
 */
package app.diagram.library;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** One group or data folder of the library as input. */
public class FileInput extends InputSource {
  private final Path path;

  FileInput(Path path) {
    this.path = path;
  }

  public Path getPath() {
    return path;
  }

  @Override
  public boolean isDefault() {
    return false;
  }

  @Override
  List<ChildrenContainer> roots() {
    List<ChildrenContainer> roots = new ArrayList<>();
    // Looks the path up in a fresh whole-library source; a path that is gone or names a file gives
    // an empty list.
    if (new InputSource().findItem(path) instanceof ChildrenContainer c) {
      roots.add(c);
    }
    return roots;
  }

  @Override
  public List<LibraryItem> elements() {
    List<LibraryItem> elements = new ArrayList<>();
    roots().forEach(c -> elements.addAll(c.getChildren()));
    return elements;
  }

  @Override
  public boolean isVisible(Path folder) {
    // Matches whole path parts, so with path /lib/a, /lib/a/b is visible but /lib/ab is not.
    return folder.startsWith(path);
  }

  @Override
  public String toString() {
    return path.toString();
  }
}
