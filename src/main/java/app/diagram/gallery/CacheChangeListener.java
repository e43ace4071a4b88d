/*
 * Connects cache notifications to the gallery: each change asks DiagramGalleryPane to refresh the
 * items of the pane given at construction.
 */
package app.diagram.gallery;

import app.diagram.common.cache.CacheListener;

/** Refreshes the gallery's items when cached state (e.g. the clipboard) changed. */
class CacheChangeListener implements CacheListener {

  private final DiagramGalleryPane pane;

  CacheChangeListener(DiagramGalleryPane pane) {
    this.pane = pane;
  }

  @Override
  public void cacheChanged() {
    DiagramGalleryPane.refreshItemsOf(pane);
  }
}
