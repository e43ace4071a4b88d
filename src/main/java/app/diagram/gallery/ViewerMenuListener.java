package app.diagram.gallery;

import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;

class ViewerMenuListener implements MenuDetectListener
{
  ViewerMenuListener(LibraryView instance) {
    owner = instance;
  }

  /**
   * Gives the filter text focus before its context menu opens.
   */
  @Override public void menuDetected(MenuDetectEvent event) { LibraryView.filterOf(owner).getControl().setFocus(); }

final LibraryView owner;
}
