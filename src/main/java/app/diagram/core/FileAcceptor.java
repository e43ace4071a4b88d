/*
 * Recognises diagram files: existing regular files whose name, lowercased, ends with
 * DiagramModel.EXTENSION as written.
 */
package app.diagram.core;

import app.diagram.model.DiagramModel;

import java.nio.file.Files;
import java.nio.file.Path;

/** Accepts diagram files. */
public final class FileAcceptor {
  private FileAcceptor() {
  }

  public static boolean accepts(Path path) {
    return Files.isRegularFile(path)
        && path.getFileName().toString().toLowerCase().endsWith(DiagramModel.EXTENSION);
  }
}
