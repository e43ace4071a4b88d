/*
 * On every selection change, registers the tree viewer with the owner's gallery and records the
 * viewer's control as the owner's active control.
 */
package app.diagram.gallery;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class SelectionHandler implements ISelectionChangedListener
{
  SelectionHandler(LibraryView instance)
  {
    owner = instance;
  }

  public void selectionChanged(SelectionChangedEvent event) {
    LibraryView.gallery(owner).addViewerListener(LibraryView.treeOf(owner).getViewer());
    LibraryView.setActiveControl(owner, LibraryView.treeOf(owner).getViewer().getControl());
  }

final LibraryView owner;
}
