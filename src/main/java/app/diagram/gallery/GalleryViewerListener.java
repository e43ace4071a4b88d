/*
 * Links another viewer's selection to the gallery. The first selected element, if it is a
 * ChildrenContainer, becomes the gallery's input through InputFactory.openPath on its path.
 * Equality rests on the identity of the pane.
 */
package app.diagram.gallery;

import app.diagram.library.ChildrenContainer;
import app.diagram.library.InputFactory;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Shows the group or data folder selected in another viewer. Listeners of the same pane are equal,
 * so adding one to a viewer again does not add it twice.
 */
class GalleryViewerListener implements ISelectionChangedListener {

  private final DiagramGalleryPane pane;

  GalleryViewerListener(DiagramGalleryPane pane) {
    this.pane = pane;
  }

  @Override
  public void selectionChanged(SelectionChangedEvent event) {
    final Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
    // Diagrams, other items and empty selections leave the gallery's input unchanged.
    if (element instanceof ChildrenContainer container) {
      pane.setInput(InputFactory.openPath(container.getPath(), false).input);
    }
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof GalleryViewerListener l && l.pane == pane;
  }

  @Override
  public int hashCode() {
    // The identity hash of the pane agrees with the == test in equals.
    return System.identityHashCode(pane);
  }
}
