/*
 * Top-level library folder: a DATA_FOLDER container with no parent, read from disk on
 * construction.
 */
package app.diagram.library;

import java.nio.file.Path;

/** A top-level folder of the library, as read from disk. */
public class DataFolder extends ChildrenContainer {
  public DataFolder(Path path) {
    super(ItemKind.DATA_FOLDER, path, null);
  }
}
