/*
 * Chooses the paper orientation from the diagram's extent, the largest right and bottom edges of
 * its shapes. An extent of 300 by 200 gives landscape, while a square or shapeless diagram gets
 * portrait.
 */
package app.diagram.output.print;

import app.diagram.core.printing.PrintSettings;
import app.diagram.model.DiagramModel;

import org.eclipse.swt.printing.PrinterData;

/** Proposes print settings for a diagram. */
public final class PrintSettingsFactory {
  private PrintSettingsFactory() {
  }

  /** @return landscape for a diagram wider than high, else portrait */
  public static PrintSettings create(DiagramModel model) {
    int width = 0;
    int height = 0;
    for (DiagramModel.Shape s : model.getShapes()) {
      width = Math.max(width, s.x() + s.width());
      height = Math.max(height, s.y() + s.height());
    }
    return new PrintSettings(width > height ? PrinterData.LANDSCAPE : PrinterData.PORTRAIT);
  }
}
