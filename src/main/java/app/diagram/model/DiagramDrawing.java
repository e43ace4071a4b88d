/*
 * Renders a diagram model onto an SWT graphics context. It measures the right and bottom extent of
 * the shapes, picks one scale for both axes, clears the area white and draws each shape as an
 * outlined rectangle.
 */
package app.diagram.model;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/** Draws a diagram, scaled to fit an area: for the editor, the thumbnails and printing. */
public final class DiagramDrawing {

  private DiagramDrawing() {}

  /**
   * Draws the diagram's shapes, labelled, scaled up to at most the given scale and down so that
   * all of them fit into the area.
   *
   * @param gc the graphics context
   * @param model the diagram
   * @param area the area to draw into
   * @param maxScale the largest scale: 1 on screen, screen to printer units when printing
   */
  public static void draw(GC gc, DiagramModel model, Rectangle area, double maxScale) {
    // Starting at 1 keeps the divisions below finite for a diagram with no shapes.
    int width = 1;
    int height = 1;
    for (final DiagramModel.Shape s : model.getShapes()) {
      width = Math.max(width, s.x() + s.width());
      height = Math.max(height, s.y() + s.height());
    }
    // For example, an extent of 400 by 200 drawn into 200 by 300 with maxScale 1 gives min(1,
    // min(0.5, 1.5)) = 0.5.
    final double scale = Math.min(maxScale, Math.min((double) area.width / width, (double) area.height / height));
    gc.setBackground(gc.getDevice().getSystemColor(SWT.COLOR_WHITE));
    gc.fillRectangle(area);
    gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_BLACK));
    for (final DiagramModel.Shape s : model.getShapes()) {
      final int x = area.x + (int) (s.x() * scale);
      final int y = area.y + (int) (s.y() * scale);
      gc.drawRectangle(x, y, (int) (s.width() * scale), (int) (s.height() * scale));
      // Labels are left out at a scale of 0.3 or below.
      if (scale > 0.3) {
        gc.drawText(s.label(), x + 2, y + 2, true);
      }
    }
  }
}
