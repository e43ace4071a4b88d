/*
 * Key listener for the gallery: F5 reloads the library through the LibraryManager singleton, and
 * other keys are ignored.
 */
package app.diagram.gallery;

import app.diagram.library.data.LibraryManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/** F5 in the gallery re-reads the library from disk. */
class GalleryKeyListener extends KeyAdapter {

  GalleryKeyListener(DiagramGalleryPane pane) {}

  @Override
  public void keyPressed(KeyEvent e) {
    if (e.keyCode == SWT.F5) {
      LibraryManager.getInstance().refresh();
    }
  }
}
