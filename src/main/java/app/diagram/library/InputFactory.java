/*
 * Creates gallery and tree inputs, each wrapped in a Result, optionally after LibraryManager
 * re-reads the data folders. openPath narrows to one folder only when that path is both known to
 * the library and a folder on disk; otherwise it falls back to the whole library.
 */
package app.diagram.library;

import app.diagram.library.data.LibraryManager;

import java.nio.file.Files;
import java.nio.file.Path;

/** Opens the inputs of the gallery and the tree. */
public final class InputFactory {
  private InputFactory() {
  }

  /** The input opened. */
  public static final class Result {
    public final InputSource input;

    Result(InputSource input) {
      this.input = input;
    }
  }

  /** @param reload whether to re-read the library from disk first */
  public static Result openDefault(boolean reload) {
    if (reload) {
      // reload re-reads quietly: no listener hears of it.
      LibraryManager.getInstance().reload();
    }
    return new Result(new InputSource());
  }

  /** @return the input of the folder at path, or the whole library when path is not valid */
  public static Result openPath(Path path, boolean reload) {
    if (reload) {
      LibraryManager.getInstance().reload();
    }
    return new Result(isValid(path) ? new FileInput(path) : new InputSource());
  }

  /** @return whether path is a group or data folder of the library that exists on disk */
  public static boolean isValid(Path path) {
    // Both checks are needed: a folder the library read earlier may have been removed from disk
    // since, and a folder on disk may not belong to the library.
    return isDirectory(path) && Files.isDirectory(path);
  }

  /** @return whether path is a group or data folder of the library */
  public static boolean isDirectory(Path path) {
    // Searches the library as last read, so a folder made on disk since then is not found until a
    // reload.
    return new InputSource().findItem(path) instanceof ChildrenContainer;
  }
}
