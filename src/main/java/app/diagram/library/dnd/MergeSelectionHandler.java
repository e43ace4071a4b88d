/*
 * Menu item listener that, when chosen, hands its driver to
 * DropDocumentFileOntoDiagramOperation.runImport; it keeps no other state.
 */
package app.diagram.library.dnd;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu item handler that imports the dropped files through the owning operation.
 */
class MergeSelectionHandler extends SelectionAdapter {
	private final DropDocumentFileOntoDiagramOperation driver;

	MergeSelectionHandler(DropDocumentFileOntoDiagramOperation driver) {
		this.driver = driver;
	}

	@Override
	public void widgetSelected(SelectionEvent selEvent) {
		DropDocumentFileOntoDiagramOperation.runImport(driver);
	}
}
