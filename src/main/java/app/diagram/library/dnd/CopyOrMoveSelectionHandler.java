/*
 * Menu item listener that, when chosen, hands its driver to
 * DropDocumentFileOntoDiagramOperation.runPlacementJob; it keeps no other state.
 */
package app.diagram.library.dnd;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu item handler that schedules the owning operation's job.
 */
class CopyOrMoveSelectionHandler extends SelectionAdapter {
	private final DropDocumentFileOntoDiagramOperation driver;

	CopyOrMoveSelectionHandler(DropDocumentFileOntoDiagramOperation driver) {
		this.driver = driver;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		DropDocumentFileOntoDiagramOperation.runPlacementJob(driver);
	}
}
