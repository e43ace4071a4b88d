/*
 * Opens SWT's print dialog, optionally pre-filled with an orientation, and returns the chosen
 * printer data, or null when the user cancels.
 */
package app.diagram.core.printing;

import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Shell;

/** The print dialog. */
public final class PrinterDialogs {
  private PrinterDialogs() {
  }

  /**
   * @param settings the settings to propose, or null
   * @return the printer chosen, or null when cancelled
   */
  public static PrinterData openPrintDialog(Shell shell, PrintSettings settings) {
    PrintDialog dialog = new PrintDialog(shell);
    if (settings != null) {
      // Only the orientation is proposed and the other fields keep PrinterData's defaults; with
      // null settings the dialog uses its own defaults.
      PrinterData data = new PrinterData();
      data.orientation = settings.orientation();
      dialog.setPrinterData(data);
    }
    return dialog.open();
  }
}
