package app.diagram.library.ui.handler;

import app.diagram.common.JobLogger;
import app.diagram.common.info.InfoDialog;
import a.b.e.c.DiagramLibraryUiMessages;
import app.diagram.model.ModelException;
import app.diagram.common.dialogs.ErrorDialogs;
import app.diagram.common.display.UiRunner;
import app.diagram.library.LibraryItem;
import a.b.e.c.Activator;
import app.diagram.document.operations.OpenDiagramsOperation;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.handlers.HandlerUtil;

public class OpenDiagramHandler extends AbstractHandler {

	private static final String ERROR_LOG_MESSAGE;

	static {
		// Decode the message that is logged on errors.
		char[] chars = "".toCharArray();
		int index = 0;
		while (index < chars.length) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 34;
				break;
			case 1:
				mask = 89;
				break;
			case 2:
				mask = 78;
				break;
			case 3:
				mask = 4;
				break;
			case 4:
				mask = 3;
				break;
			case 5:
				mask = 7;
				break;
			default:
				mask = 107;
				break;
			}
			chars[index] = (char) (chars[index] ^ (98 ^ mask));
			index++;
		}
		ERROR_LOG_MESSAGE = new String(chars).intern();
	}

	/**
	 * The command has been executed. So extract the needed information from
	 * the application context.
	 */
	public IStatus openDiagrams(final ExecutionEvent event) throws ExecutionException {

		// Get the paths of all diagrams that shall be opened, before the selection can change.
		List paths = (List) HandlerUtil.getCurrentStructuredSelection(event).toList().stream()
				.map(entry -> {
					return ((LibraryItem) entry).getPath();
				}) //
				.collect(Collectors.toList());

		// Spawn a new job handler to allow running the operation in the background.
		Job openDiagramsJob = Job
				.create(DiagramLibraryUiMessages.OpenDiagramHandler_openingDiagramsJobName, monitor -> {

					boolean deleteDanglingItems = ViewOptions.isEnabled();
					SubMonitor subMonitor = SubMonitor.convert(monitor, 1);

					// Create the operation that opens the diagrams.
					OpenDiagramsOperation openDiagramsOperation = new OpenDiagramsOperation(paths);

					try {
						// Execute the operation with the given monitor.
						IStatus status = openDiagramsOperation.run(subMonitor);
						if (status.isOK()) {
							return;
						}

						// Otherwise log the status.
						JobLogger jobLogger = new JobLogger(Activator.class);
						jobLogger.log(status);

						// Additionally, display an error dialog.
						ErrorDialogs.showError(DiagramLibraryUiMessages.OpenDiagramHandler_openDiagramErrorMessage);

					} catch (Throwable e) {

						// In case of any error, log that exception.
						JobLogger joblogger = new JobLogger(Activator.class);
						joblogger.logException(ERROR_LOG_MESSAGE, e);

						// Check if the exception was caused by a model exception.
						if (e.getCause() instanceof ModelException) {
							// Show an info dialog in the UI thread.
							Display.getDefault().asyncExec(() -> {
								UiRunner.callSync(() -> new InfoDialog(null).open());
							});
							// Stop here without showing the error dialog if the option is set.
							if (deleteDanglingItems)
								return;
						}

						// Finally, show an error dialog.
						ErrorDialogs.showException(DiagramLibraryUiMessages.OpenDiagramHandler_openDiagramExceptionMessage, e,
								openDiagramsOperation.getItems());

					}
				});

		// Run the job.
		openDiagramsJob.schedule();

		// Return without error.
		return null;
	}

	/**
	 * The command has been executed. So extract the needed information from
	 * the application context.
	 */
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {

		return openDiagrams(event);

	}
}
