package app.diagram.library.ui.handler;

import a.b.e.c.DiagramLibraryUiMessages;
import app.diagram.library.LibraryItem;
import app.diagram.library.ItemKind;
import a.b.e.c.Activator;
import app.diagram.library.ui.support.NameValidator;
import app.diagram.library.ui.support.RenameItemJob;
import app.diagram.common.display.UiRunner;

import java.text.MessageFormat;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.handlers.HandlerUtil;

public class RenameLibraryItemHandler extends AbstractHandler {

    /**
     * @param libraryItem the item to rename
     * @return the title for the dialog
     */
	public static String getDialogTitle(LibraryItem libraryItem) {

		String itemKind;

		if (libraryItem.isKind(ItemKind.GROUP)) {
			itemKind = DiagramLibraryUiMessages.RenameLibraryItemHandler_inputDialogTitleTypeFolder;
		} else {
			itemKind = DiagramLibraryUiMessages.RenameLibraryItemHandler_inputDialogTitleTypeDiagram;
		}

		return MessageFormat.format(DiagramLibraryUiMessages.RenameLibraryItemHandler_inputDialogTitle, itemKind);
	}

	/**
	 * The command has been executed, so extract the needed information from
	 * the application context.
	 */
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {

		// Get the currently selected library item.
		IStructuredSelection selection = HandlerUtil.getCurrentStructuredSelection(event);
		boolean deleteDanglingItems = ViewOptions.isEnabled();
		LibraryItem libraryItem = (LibraryItem) selection.getFirstElement();

		// Open an input dialog in order to get the new name from the user.
		InputDialog dialog = new InputDialog(HandlerUtil.getActiveWorkbenchWindow(event).getShell(), //
				getDialogTitle(libraryItem), //
				MessageFormat.format(DiagramLibraryUiMessages.RenameLibraryItemHandler_inputDialogMessage,
						libraryItem.getName()),
				libraryItem.getName(), new NameValidator(libraryItem));

		// Open the input dialog.
		int opened = UiRunner.callSync(() -> dialog.open());
		if (opened != Window.OK) {
			return null;
		}

		String newName = dialog.getValue().trim();
		// Start the job that handles the actual renaming.
		Job job = Job.create(DiagramLibraryUiMessages.RenameLibraryItemRunnable_renamingJobName,
				new RenameItemJob(libraryItem, newName));
		job.schedule();

		// Update the activator state if the option is set.
		if (deleteDanglingItems) {
			Activator.updateState(new int[3]);
		}

		return null;
	}
}
