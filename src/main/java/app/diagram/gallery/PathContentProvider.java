/*
 * Supplies a JFace structured viewer with the chain of path nodes above a selected element source.
 * A default source yields only a root node. A file source yields a node for its path and for each
 * parent directory up the chain, with the root node first. Any other input yields no elements.
 */
package app.diagram.gallery;

import app.diagram.library.ElementSource;
import app.diagram.library.FileInput;
import app.diagram.library.InputFactory;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

final class PathContentProvider implements IStructuredContentProvider
{
  PathContentProvider(DiagramGalleryPane instance)
  {
    owner = instance;
  }

  @Override public Object[] getElements(Object inputElement)
  {
    if (inputElement instanceof ElementSource)
    {
      var source = (ElementSource)inputElement;

      if (source.isDefault())
        return new Object[] { new PathNode(owner, null, true) };

      return pathElements((FileInput)source);
    }

    return new Object[0];
  } // getElements

  private Object[] pathElements(FileInput fileSource)
  {
    var result = new ArrayList<PathNode>();

    var nextPath = fileSource.getPath();

    // walk up from the selected path; the root node closes the chain
    for (;;)
    {
      result.add(new PathNode(owner, nextPath, false));

      nextPath = nextPath.getParent();

      // The walk ends at the first parent that is missing or not a directory, so the root node
      // sits just above the highest directory reached.
      if (nextPath == null || !InputFactory.isDirectory(nextPath))
      {
        result.add(new PathNode(owner, null, true));

        break;
      }
    } // for

    Collections.reverse(result);

    return result.toArray();
  } // pathElements

  final DiagramGalleryPane owner;
} // PathContentProvider
