/*
 * Selection listener whose widgetSelected does nothing, so selecting the widget it is attached to
 * triggers no action.
 */
package app.diagram.library.dnd;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NoOpSelectionHandler extends SelectionAdapter {
	private final DropDocumentFileOntoDiagramOperation driver;

	NoOpSelectionHandler(DropDocumentFileOntoDiagramOperation driver) {
		this.driver = driver;
	}

	@Override
	public void widgetSelected(SelectionEvent selEvent) {
		// do nothing
	}
}
