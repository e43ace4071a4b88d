/*
 * Loads each diagram file on the calling thread, collecting load failures into a multi-status and
 * skipping those diagrams. It then hands the printing of the rest to the job factory and returns
 * the status.
 */
package app.diagram.output.print;

import a.b.e.c.Activator;
import a.b.e.c.DiagramLibraryUiMessages;
import app.diagram.core.jobs.JobFactory;
import app.diagram.model.DiagramDrawing;
import app.diagram.model.DiagramModel;
import app.diagram.model.ModelException;
import app.diagram.model.PrintItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Display;

/** Prints diagrams, each on its own page, drawn as the editor shows them. */
public class PrintJob {
  private final List<PrintItem> items;
  private final PrinterData printerData;
  private final JobFactory jobFactory;

  public PrintJob(List<PrintItem> items, PrinterData printerData, JobFactory jobFactory) {
    this.items = items;
    this.printerData = printerData;
    this.jobFactory = jobFactory;
  }

  /** Reads the diagrams here, prints them through the job factory. */
  public IStatus run(IProgressMonitor monitor) {
    SubMonitor sub = SubMonitor.convert(monitor, items.size());
    String pluginId = Activator.getPluginId();
    // Starts at OK; each error child that is added raises its severity to ERROR.
    MultiStatus status = new MultiStatus(pluginId, IStatus.OK,
        DiagramLibraryUiMessages.PrintDiagramsAction2_errorDialogMessage, null);
    List<DiagramModel> models = new ArrayList<>();
    for (PrintItem item : items) {
      try {
        models.add(DiagramModel.load(item.path()));
      } catch (IOException | ModelException e) {
        status.add(new Status(IStatus.ERROR, pluginId, item.name(), e));
      }
      sub.worked(1);
    }
    // With the factory from PrintJobFactory this goes through syncExec, so a printer failure is
    // already in the status when it is returned.
    jobFactory.run(() -> {
      if (!print(models)) {
        status.add(new Status(IStatus.ERROR, pluginId, String.valueOf(printerData)));
      }
    });
    return status;
  }

  private boolean print(List<DiagramModel> models) {
    Printer printer = new Printer(printerData);
    try {
      // Returns false only when the job can't be started; the Printer is disposed in finally
      // either way.
      if (!printer.startJob(DiagramLibraryUiMessages.PrintDiagramsAction2_printingJobName)) {
        return false;
      }
      // An empty list still starts and ends a job, with no pages.
      for (DiagramModel model : models) {
        printer.startPage();
        // The scale is printer DPI over screen DPI: 600 over 96 is 6.25, so 96 screen pixels print
        // one inch wide.
        GC gc = new GC(printer);
        // as the editor shows it: screen units mapped to the printer's, shrunk only to fit the page
        DiagramDrawing.draw(gc, model, printer.getClientArea(),
            (double) printer.getDPI().x / Display.getDefault().getDPI().x);
        // Each page gets its own GC, which is disposed before endPage.
        gc.dispose();
        printer.endPage();
      }
      printer.endJob();
      return true;
    } finally {
      printer.dispose();
    }
  }
}
