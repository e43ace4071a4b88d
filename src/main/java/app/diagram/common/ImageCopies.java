/*
 * Makes images for decorations: greyCopy builds a new greyed image on the source's device and
 * leaves the source as it was.
 */
package app.diagram.common;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/** Image copies for decorations. */
public final class ImageCopies {

  private ImageCopies() {}

  /** @return a new greyed copy of the image (the caller disposes it) */
  public static Image greyCopy(Image image) {
    return new Image(image.getDevice(), image, SWT.IMAGE_GRAY);
  }
}
