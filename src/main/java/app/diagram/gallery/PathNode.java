package app.diagram.gallery;

import java.nio.file.Path;

/**
 * A node on the path leading to the selected element; the root node carries no path.
 */
final class PathNode
{
  public PathNode(DiagramGalleryPane instance, Path pathNode, boolean rootNode)
  {
    owner = instance;
    path = pathNode;
    root = rootNode;
  }

  public boolean isRoot()
  {
    return root;
  } // isRoot

  /**
   * Null for the root node, so check isRoot first.
   */
  public Path getPath()
  {
    return path;
  }

  final DiagramGalleryPane owner;

  private Path path;
  private boolean root;
}
