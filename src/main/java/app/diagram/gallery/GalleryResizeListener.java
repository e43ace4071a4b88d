/*
 * Listens for events on the pane's gallery and scrolls it so that its first selected item stays
 * visible.
 */
package app.diagram.gallery;

import org.eclipse.nebula.widgets.gallery.Gallery;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/** Keeps the gallery's first selected item in view when the gallery is resized. */
class GalleryResizeListener implements Listener {

  private final DiagramGalleryPane pane;

  GalleryResizeListener(DiagramGalleryPane pane) {
    this.pane = pane;
  }

  @Override
  public void handleEvent(Event event) {
    final Gallery gallery = DiagramGalleryPane.galleryOf(pane);
    // Events from other widgets, a disposed gallery and an empty selection are skipped; with an
    // empty selection, getSelection()[0] would fail.
    if (event.widget == gallery && !gallery.isDisposed() && gallery.getSelection().length > 0) {
      gallery.showItem(gallery.getSelection()[0]);
    }
  }
}
