/*
 * Renames the first selected data folder. The handler reads the view option, then asks for a new
 * name in an input dialog prefilled with the current name and checked by a NameValidator. It then
 * schedules a background RenameFolderJob with the trimmed name and the active page. After
 * scheduling, and only when the activator state is non-null, it sets the option to the opposite of
 * the value read at the start.
 */
package app.diagram.library.ui.handler;

import a.b.e.c.DiagramLibraryUiMessages;
import app.diagram.library.DataFolder;
import app.diagram.library.ui.support.NameValidator;
import app.diagram.library.ui.support.RenameFolderJob;
import a.b.e.c.Activator;
import app.diagram.common.display.UiRunner;

import java.text.MessageFormat;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.handlers.HandlerUtil;

public class RenameDataFolderHandler extends AbstractHandler {

	/**
	 * The command has been executed, so extract the needed information from
	 * the application context.
	 */
	public Object execute(final ExecutionEvent event) throws ExecutionException {

		// Get the currently selected library item.
		IStructuredSelection selection = HandlerUtil.getCurrentStructuredSelection(event);
		// The option is read before the dialog opens, so the later toggle is based on the value
		// from before this command ran.
		boolean deleteDanglingItems = ViewOptions.isActive();
		DataFolder originalFolder = (DataFolder) selection.getFirstElement();

		InputDialog dialog = new InputDialog(HandlerUtil.getActiveWorkbenchWindow(event).getShell(), //
				DiagramLibraryUiMessages.RenameDataFolderHandler_inputDialogTitle,
				MessageFormat.format(DiagramLibraryUiMessages.RenameDataFolderHandler_inputDialogMessage,
						originalFolder.getName()),
				originalFolder.getName(), new NameValidator(originalFolder));

		// Open the input dialog.
		int opened = UiRunner.callSync(() -> dialog.open());
		// On cancel, no job is scheduled and the option stays unchanged.
		if (opened != Window.OK) {
			return null;
		}

		IWorkbenchPage activePage = HandlerUtil.getActiveWorkbenchWindow(event).getActivePage();
		// Trimming means surrounding whitespace never becomes part of the folder name.
		String newName = dialog.getValue().trim();

		// Start the rename job.
		Job renameJob = Job.create(DiagramLibraryUiMessages.RenameDataFolderHandler_renamingJobName,
				new RenameFolderJob(originalFolder, newName, activePage));
		// The job runs asynchronously, so the handler continues without waiting for the rename to
		// finish.
		renameJob.schedule();

		// A null activator state ends the command with the option left as it was.
		if (Activator.getState() == null) {
			return null;
		}

		// Toggle the option.
		ViewOptions.setEnabled(!deleteDanglingItems);

		return null;
	}
}
