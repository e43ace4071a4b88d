/*
 * Reference-counts shared SWT colors per RGB: getColor raises the count and creates the color
 * once, and release lowers it and disposes the color at zero. Both methods are synchronized so the
 * two maps always change together.
 */
package app.diagram.common;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/** Shared colors, counted per use and disposed when the last user releases them. */
public final class ColorRegistry {

  private static final Map<RGB, Color> colors = new HashMap<>();

  private static final Map<RGB, Integer> counts = new HashMap<>();

  private ColorRegistry() {}

  /** @return the shared color for the RGB; release it when done */
  public static synchronized Color getColor(RGB rgb) {
    // E.g. two getColor calls for one RGB leave count 2 and a single Color; the first release
    // leaves 1, and the second removes both entries and disposes the color.
    counts.merge(rgb, 1, Integer::sum);
    return colors.computeIfAbsent(rgb, Color::new);
  }

  /** @param color a color got from {@link #getColor(RGB)} */
  public static synchronized void release(Color color) {
    final RGB rgb = color.getRGB();
    if (counts.merge(rgb, -1, Integer::sum) <= 0) {
      counts.remove(rgb);
      colors.remove(rgb).dispose();
    }
  }
}
