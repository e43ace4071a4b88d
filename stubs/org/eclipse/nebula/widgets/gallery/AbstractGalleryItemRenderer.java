// Stand-in for Nebula written for this project: renderers only hold settings the Gallery's tree applies.
package org.eclipse.nebula.widgets.gallery;

/** Item look; without labels the items show no text. */
public abstract class AbstractGalleryItemRenderer {
  private boolean showLabels = true;

  public void setShowLabels(boolean showLabels) {
    this.showLabels = showLabels;
  }

  public boolean isShowLabels() {
    return showLabels;
  }

  public void dispose() {
  }
}
