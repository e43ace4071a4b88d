/*
 * Fixed colors for the library view, kept as RGB values only, so nothing here needs disposing.
 */
package app.diagram.common;

import org.eclipse.swt.graphics.RGB;

/** Colors of the library view. */
public final class ThemeColors {

  /** The gallery background. */
  public static final RGB BACKGROUND = new RGB(255, 255, 255);

  private ThemeColors() {}
}
