/*
 * Asks the user to confirm restoring the example diagrams. On OK, it schedules a background job
 * that runs an ExampleRestoreOperation with the REPLACE_EXISTING copy option. A non-OK result is
 * written to the plug-in log and then reported in an error dialog.
 */
package app.diagram.library.ui.handler;

import app.diagram.core.DropJob;
import a.b.e.c.DiagramLibraryUiMessages;
import app.diagram.library.ui.support.ExampleRestoreOperation;
import a.b.e.c.Activator;
import app.diagram.common.dialogs.ErrorDialogs;

import java.nio.file.CopyOption;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.handlers.HandlerUtil;

public class RestoreExampleDiagramsHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		boolean confirmClickOk = MessageDialog.openConfirm(HandlerUtil.getActiveShell(event),
				DiagramLibraryUiMessages.RestoreExampleDiagramsHandler_confirmDialogTitle,
				DiagramLibraryUiMessages.RestoreExampleDiagramsHandler_confirmDialogMessage);

		// If the user cancels, nothing is scheduled.
		if (confirmClickOk) {
			Job.create(DiagramLibraryUiMessages.RestoreExampleDiagramsHandler_restoringDiagramsJobName, monitor -> {
				// REPLACE_EXISTING is the standard NIO copy option that lets a copy overwrite an
				// existing target.
				DropJob op = new ExampleRestoreOperation(new CopyOption[] { StandardCopyOption.REPLACE_EXISTING });
				IStatus result = op.run(monitor);

				if (result.isOK()) {
					return;
				} else {
					// The status is logged first, so the details stay recorded even though the
					// dialog shows only a generic message.
					Activator.getDefault().getLog().log(result);
					ErrorDialogs.showError(DiagramLibraryUiMessages.RestoreExampleDiagramsHandler_restoringDiagramsErrorMessage);
				}
			}).schedule();
		}

		// The command returns before the job has run.
		return null;
	}

}
