/*
 * Library item for a file the acceptor took as a diagram; loadDiagram reads it from its path again
 * on every call.
 */
package app.diagram.library;

import app.diagram.model.DiagramModel;

import java.io.IOException;
import java.nio.file.Path;

/** A diagram file of the library. */
public class DiagramItem extends LibraryItem {
  public DiagramItem(Path path, LibraryItem parent) {
    super(ItemKind.DIAGRAM, path, parent);
  }

  public DiagramModel loadDiagram() throws IOException {
    return DiagramModel.load(getPath());
  }
}
