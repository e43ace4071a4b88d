// Stand-in for Nebula written for this project: the item size bounds the images, the title colors paint group rows.
package org.eclipse.nebula.widgets.gallery;

import org.eclipse.nebula.animation.movement.IMovement;
import org.eclipse.swt.graphics.Color;

/** Group look settings. */
public class DefaultGalleryGroupRenderer {
  int itemWidth, itemHeight, minMargin;
  boolean autoMargin, animation;
  IMovement openMovement, closeMovement;
  Color titleBackground, titleForeground;

  public void setItemSize(int width, int height) {
    itemWidth = width;
    itemHeight = height;
  }

  public void setAutoMargin(boolean autoMargin) {
    this.autoMargin = autoMargin;
  }

  public void setMinMargin(int minMargin) {
    this.minMargin = minMargin;
  }

  /**
   * Only stored here, like the margin settings; Nebula's renderer animates group opening and
   * closing with them.
   */
  public void setAnimation(boolean animation) {
    this.animation = animation;
  }

  public void setAnimationOpenMovement(IMovement movement) {
    openMovement = movement;
  }

  public void setAnimationCloseMovement(IMovement movement) {
    closeMovement = movement;
  }

  public void setTitleBackground(Color color) {
    titleBackground = color;
  }

  public void setTitleForeground(Color color) {
    titleForeground = color;
  }
}
