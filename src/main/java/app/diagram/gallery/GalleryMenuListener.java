/*
 * Hands the menu manager to DiagramGalleryPane.fillContextMenuOf each time the context menu opens,
 * so the entries match the pane's state at that moment.
 */
package app.diagram.gallery;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;

/** Fills the gallery's context menu each time it is shown. */
class GalleryMenuListener implements IMenuListener {

  private final DiagramGalleryPane pane;

  GalleryMenuListener(DiagramGalleryPane pane) {
    this.pane = pane;
  }

  @Override
  public void menuAboutToShow(IMenuManager manager) {
    DiagramGalleryPane.fillContextMenuOf(pane, manager);
  }
}
