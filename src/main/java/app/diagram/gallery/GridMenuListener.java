/*
 * Moves keyboard focus to the grid of the owning LibraryView's tree viewer whenever a context menu
 * is requested there.
 */
package app.diagram.gallery;

import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;

class GridMenuListener implements MenuDetectListener
{
  GridMenuListener(LibraryView instance) {
    owner = instance;
  }

  @Override public void menuDetected(MenuDetectEvent event) { LibraryView.treeOf(owner).getViewer().getGrid().setFocus(); }

  final LibraryView owner;
}
