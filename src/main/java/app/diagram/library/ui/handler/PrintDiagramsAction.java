/*
 * Prints the diagrams selected in the library. run asks for a printer, then schedules a background
 * job that passes the selected diagrams to a PrintJob and reports any non-OK result. The action
 * stays enabled only while the base selection rules hold, at least one diagram is selected and the
 * system lists a printer. When exactly one diagram is selected and it loads, its model supplies
 * the dialog's initial settings; for any other count the dialog gets none.
 */
package app.diagram.library.ui.handler;

import app.diagram.common.JobLogger;
import app.diagram.common.dialogs.ErrorDialogs;
import app.diagram.core.jobs.JobFactory;
import app.diagram.core.printing.PrintSettings;
import app.diagram.core.printing.PrinterDialogs;
import app.diagram.library.DiagramItem;
import app.diagram.library.ItemKind;
import a.b.e.c.Activator;
import a.b.e.c.DiagramLibraryUiMessages;
import app.diagram.model.DiagramModel;
import app.diagram.model.PrintItem;
import app.diagram.output.print.PrintJob;
import app.diagram.output.print.PrintJobFactory;
import app.diagram.output.print.PrintSettingsFactory;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Controls the printing of library's diagrams.
 */
public class PrintDiagramsAction extends LibraryItemAction {

    /** The message pattern for a printing job. */
    private static final String PRINT_JOB_MESSAGE_PATTERN;

    static {
        // Decodes the message pattern from its stored form.
        final char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            final int mask;
            // As in the other handlers, the key cycles through seven values by position modulo 7,
            // and each character is XORed in place.
            switch (index % 7) {
            case 0:
                mask = 13;
                break;
            case 1:
                mask = 126;
                break;
            case 2:
                mask = 40;
                break;
            case 3:
                mask = 90;
                break;
            case 4:
                mask = 2;
                break;
            case 5:
                mask = 122;
                break;
            default:
                mask = 43;
                break;
            }
            chars[index] = (char) (chars[index] ^ (10 ^ mask));
            index++;
        }
        PRINT_JOB_MESSAGE_PATTERN = new String(chars).intern();
    }

    /**
     * This class constructor instantiates a new diagram printing action.
     */
    public PrintDiagramsAction() {
        super(DiagramLibraryUiMessages.PrintDiagramsAction2_label);
        setId(ActionFactory.PRINT.getId());
    }

    /**
     * Controls the execution of the action.
     */
    @Override
    public void run() {
        final Shell sh = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        // The selection is read once here, and the job below works on this unmodifiable snapshot
        // even if the selection changes later.
        final List<DiagramItem> diagrams = getDiagramItems();

        final JobFactory libraryJobFactory = PrintJobFactory.getInstance().create(sh);
        final PrinterData printerData = PrinterDialogs.openPrintDialog(sh, getPrintSettings(diagrams));
        // A null result ends the action with no job scheduled, so nothing is printed.
        if (printerData == null) {
            return;
        }

        // The lambda runs later on the job's thread, using the shell-bound factory and the printer
        // data captured from this call.
        final Job job = Job.create(DiagramLibraryUiMessages.PrintDiagramsAction2_printingJobName, monitor -> {
            final JobLogger jobLogger = new JobLogger(Activator.class);
            final String pluginId = jobLogger.getPluginId();
            // The whole list is the single argument {0}, so the pattern receives the list's
            // toString text.
            final String jobName = MessageFormat.format(PRINT_JOB_MESSAGE_PATTERN, diagrams);
            // Starting at OK severity, the MultiStatus takes on the worst severity of the children
            // added to it.
            final MultiStatus status = new MultiStatus(pluginId, IStatus.OK, jobName, null);

            final List<PrintItem> printableItems = diagrams.stream()
                .map(i -> new PrintItem(i.getName(), i.getPath()))
                .collect(Collectors.toList());
            final PrintJob printJob = new PrintJob(printableItems, printerData, libraryJobFactory);
            status.addAll(printJob.run(monitor));

            // Any child warning or error makes isOK false, so the status is logged and one generic
            // error dialog is shown, not one per diagram.
            if (!status.isOK()) {
                jobLogger.log(status);

                ErrorDialogs.showError(DiagramLibraryUiMessages.PrintDiagramsAction2_errorDialogMessage);
            }
        });
        job.schedule();
    }

    /**
     * Determines printer settings.
     * 
     * @param diagrams
     *            the list of items to be printed
     * @return the corresponding printer settings or null unless exactly one
     *         diagram is selected and it can be loaded
     */
    private PrintSettings getPrintSettings(final List<DiagramItem> diagrams) {
        // For example, two selected diagrams give null, and so does an empty list.
        if (diagrams.size() != 1) {
            return null;
        }

        final DiagramModel dgrm;
        try {
            dgrm = diagrams.get(0).loadDiagram();

        } catch (final IOException e) {
            // A diagram that fails to load is not reported here; the dialog simply opens without
            // preset settings.
            return null;
        }

        return PrintSettingsFactory.create(dgrm);
    }

    @Override
    protected boolean updateSelection(final IStructuredSelection selection) {
        // Both values are computed before the check, so the printer list is queried on every
        // selection update, even when nothing is selected.
        final boolean diagramsSelected = getDiagramItems().size() > 0;
        final boolean printerAvailable = Printer.getPrinterList().length > 0;
        // super applies the base rules: the selection is not empty and every library item's path
        // exists on disk.
        if (super.updateSelection(selection) && diagramsSelected && printerAvailable) {
            return true;
        }
        return false;
    }

    /**
     * Provides a list of diagrams that are currently selected in the view.
     * 
     * @return a list of {@link DiagramItem} instances
     */
    protected List<DiagramItem> getDiagramItems() {
        // Items of kind DIAGRAM are cast to DiagramItem, which assumes every item reporting that
        // kind is one; otherwise the cast throws ClassCastException.
        return getItems().stream()
            .filter(i -> i.isKind(ItemKind.DIAGRAM))
            .map(DiagramItem.class::cast)
            .collect(Collectors.collectingAndThen(Collectors.toList(), Collections::unmodifiableList))
            ;
    }

}
