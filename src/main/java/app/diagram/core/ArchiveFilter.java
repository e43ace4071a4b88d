/*
 * Accepts only existing regular files whose name ends in .zip in any letter case, so a folder with
 * such a name is refused.
 */
package app.diagram.core;

import java.nio.file.Files;
import java.nio.file.Path;

/** Accepts the archives (.zip) the import wizard reads. */
public final class ArchiveFilter {
  private ArchiveFilter() {
  }

  public static boolean accepts(Path path) {
    return Files.isRegularFile(path) && path.getFileName().toString().toLowerCase().endsWith(".zip");
  }
}
