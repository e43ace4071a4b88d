package app.diagram.library;

import java.nio.file.Path;

/** The data folder as read from disk; the name some callers cast data folders to. */
public final class LibraryEntry extends DataFolder {
  public LibraryEntry(Path path) {
    super(path);
  }
}
