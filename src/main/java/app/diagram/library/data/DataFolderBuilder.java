/*
 * Builds an edited copy of a data folder list, leaving the caller's list unchanged. Added folders
 * are stored absolute and normalised; the static checks test writability and whether a folder lies
 * under the workspace's backups folder.
 */
package app.diagram.library.data;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Builds a new list of data folders. */
public class DataFolderBuilder {
  private final List<Path> folders;

  public DataFolderBuilder(List<Path> current) {
    folders = new ArrayList<>(current);
  }

  /** Adds folder unless it is, or lies inside, a data folder already there. */
  public void addFolder(Path folder) {
    Path path = folder.toAbsolutePath().normalize();
    // Whole-part prefix test: with /lib kept, adding /lib/a is skipped, while /library is added.
    if (folders.stream().noneMatch(path::startsWith)) {
      folders.add(path);
    }
  }

  public List<Path> build() {
    return new ArrayList<>(folders);
  }

  public static boolean isWritable(Path folder) {
    return Files.isWritable(folder);
  }

  /** @return whether folder is (or lies in) the library's backups folder, {@code <workspace>/backups} */
  public static boolean isBackupsFolder(Path folder) {
    return folder.toAbsolutePath().normalize().startsWith(LibraryManager.workspace().resolve("backups"));
  }
}
