/*
 * Reacts to library input changes by queuing the update with asyncExec, so the gallery is touched
 * only on the UI thread.
 */
package app.diagram.gallery;

import app.diagram.library.ElementSource;
import app.diagram.library.InputListener;
import app.diagram.library.InputSource;

import org.eclipse.swt.widgets.Display;

/**
 * Refreshes the gallery when the library changed, on the UI thread; a shown folder that is gone
 * gives way to the whole library.
 */
class LibraryChangeListener implements InputListener {

  private final DiagramGalleryPane pane;

  LibraryChangeListener(DiagramGalleryPane pane) {
    this.pane = pane;
  }

  @Override
  public void inputChanged() {
    Display.getDefault().asyncExec(() -> {
      // The pane may be gone by the time the queued code runs, so a missing or disposed gallery
      // ends it.
      if (DiagramGalleryPane.galleryOf(pane) == null
          || DiagramGalleryPane.galleryOf(pane).isDisposed()) {
        return;
      }
      final ElementSource input = DiagramGalleryPane.currentInputOf(pane);
      pane.setSource((InputSource) DiagramGalleryPane.lastSourceOf(pane));
      // Items are refreshed here only when setSource left the same input object in place.
      if (DiagramGalleryPane.currentInputOf(pane) == input) {
        DiagramGalleryPane.refreshItemsOf(pane);
      }
    });
  }
}
