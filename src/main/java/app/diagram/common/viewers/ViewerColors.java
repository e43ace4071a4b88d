/*
 * RGB values for gallery group titles, a light grey background and black text; nothing here needs
 * disposing.
 */
package app.diagram.common.viewers;

import org.eclipse.swt.graphics.RGB;

/** Colors of the gallery group titles. */
public final class ViewerColors {

  public static final RGB TITLE_BACKGROUND = new RGB(232, 232, 232);

  public static final RGB TITLE_FOREGROUND = new RGB(0, 0, 0);

  private ViewerColors() {}
}
