package app.diagram.gallery;

import app.diagram.library.ChildrenContainer;
import app.diagram.library.LibraryItem;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.Control;

/** What a drop on the library's tree lands on. */
public interface DropTargetProvider {

  /** @return the control that takes the drop */
  Control getControl();

  /** @return the item under the drop, or null */
  LibraryItem getDropNode(DropTargetEvent event);

  /** @return the container of the last visible row, or null when no row is visible */
  ChildrenContainer getLastVisibleContainer();
}
