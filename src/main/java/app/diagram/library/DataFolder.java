package app.diagram.library;

import java.nio.file.Path;

/** A top-level folder of the library. Every instance is a {@link LibraryEntry}. */
public abstract class DataFolder extends ChildrenContainer {
  DataFolder(Path path) {
    super(ItemKind.DATA_FOLDER, path, null);
  }
}
