package app.diagram.library.ui.handler;

import a.b.e.c.DiagramLibraryUiMessages;
import app.diagram.model.DiagramModel;
import app.diagram.library.LibraryItem;
import app.diagram.library.ItemKind;
import a.b.e.c.Activator;
import app.diagram.document.operations.NewBlankDiagramOperation;
import app.diagram.document.operations.OperationRunner;
import app.diagram.common.dialogs.ErrorDialogs;

import java.util.Collections;
import java.util.Optional;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.Bundle;

public class NewBlankDiagramHandler extends AbstractHandler {

	private static final String LABEL_KEY;

	static {
		// Decode the key of the label resource.
		char[] chars = "".toCharArray();
		int index = 0;
		while (index < chars.length) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 93;
				break;
			case 1:
				mask = 126;
				break;
			case 2:
				mask = 36;
				break;
			case 3:
				mask = 102;
				break;
			case 4:
				mask = 85;
				break;
			case 5:
				mask = 93;
				break;
			default:
				mask = 67;
				break;
			}
			chars[index] = (char) (chars[index] ^ (58 ^ mask));
			index++;
		}
		LABEL_KEY = new String(chars).intern();
	}

	protected ExecutionEvent event;

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		this.event = event;
		// The target folder is taken now, before the selection can change.
		Optional selectedFolder = getSelectedItem();

		// Start the operation in a separate job.
		Job.create(DiagramLibraryUiMessages.NewBlankDiagramHandler_openNewDocumentJobName, monitor -> {

			DiagramModel diagramModel = createModel();
			NewBlankDiagramOperation operation = new NewBlankDiagramOperation(diagramModel, selectedFolder);
			OperationRunner operationRunner = new OperationRunner(Collections.singletonList(operation));
			IStatus status = operationRunner.run(monitor);

			if (!status.isOK()) {
				Activator.getDefault().getLog().log(status);
				ErrorDialogs.showError(DiagramLibraryUiMessages.NewBlankDiagramHandler_openNewDocumentErrorMessage);
			}

		}).schedule();

		return null;

	}

	/**
	 * Create the model for the new diagram.
	 *
	 * @return the model
	 */
	protected DiagramModel createModel() {

		return new DiagramModel();

	}

	/**
	 * Get the established target folder where the new diagram shall be placed.
	 *
	 * @return the path of the selected group, or of the selected item's parent
	 */
	protected Optional getSelectedItem() {

		// @formatter:off
		// Get the selected structured selection.
		return Optional.of(HandlerUtil.getCurrentStructuredSelection(this.event))
				// Ensure that there is a selection.
				.filter(selection -> !selection.isEmpty())
				// Ensure that the first element is a library item.
				.filter(selection -> selection.getFirstElement() instanceof LibraryItem)
				// Get only the first of all selected items.
				.map(selection -> (LibraryItem) selection.getFirstElement())
				// Assure that we are having the parent item if the selected item is not a group.
				.map(item -> {
					if (item.isKind(ItemKind.GROUP)) {
						return item;
					} else {
						return item.getParent();
					}
				})
				// Get the item's path.
				.map(LibraryItem::getPath);
		// @formatter:on
	}

	/**
	 * Get the label of this command. This method can be used by sub-classes to
	 * customize the generic form of this command.
	 *
	 * @return the label
	 */
	protected String getLabel() {

		Bundle bundle = Activator.getDefault().getBundle();

		return Platform.getResourceString(bundle, LABEL_KEY);

	}

}
