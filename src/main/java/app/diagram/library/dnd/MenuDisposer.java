/*
 * Disposes a menu once it is hidden, deferring the dispose with asyncExec so it runs after the
 * current hide event has been handled on the display thread.
 */
package app.diagram.library.dnd;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;

class MenuDisposer extends MenuAdapter {
	private final DropDocumentFileOntoDiagramOperation driver;

	MenuDisposer(DropDocumentFileOntoDiagramOperation driver) {
		this.driver = driver;
	}

	@Override
	public void menuHidden(MenuEvent e) {
		Display.getDefault().asyncExec(() -> {
			((Menu) e.getSource()).dispose();
		});
	}
}
