/*
 * Turns a path bar choice into a new gallery input: the root opens the whole library, any other
 * node the folder at its path, both without re-reading disk.
 */
package app.diagram.gallery;

import app.diagram.library.InputFactory;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/** Shows the folder of the path bar's chosen node, or the whole library for its root. */
class PathBarSelectionListener implements ISelectionChangedListener {

  private final DiagramGalleryPane pane;

  PathBarSelectionListener(DiagramGalleryPane pane) {
    this.pane = pane;
  }

  @Override
  public void selectionChanged(SelectionChangedEvent event) {
    final PathNode node = (PathNode) ((IStructuredSelection) event.getSelection()).getFirstElement();
    // An empty selection gives null and leaves the pane's input as it is.
    if (node != null) {
      // openPath falls back to the whole library when the path no longer names a library folder.
      pane.setInput(node.isRoot()
          ? InputFactory.openDefault(false).input
          : InputFactory.openPath(node.getPath(), false).input);
    }
  }
}
