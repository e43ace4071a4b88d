/*
 * Opens the properties dialog for an item on the active shell without blocking, so inspect returns
 * while the dialog is still open.
 */
package app.diagram.common.inspect;

import app.diagram.common.dialogs.PropertiesDialogs;

import org.eclipse.swt.widgets.Display;

/** Shows what a library item's data holds in a dialog that stays open beside the workbench. */
public class ItemInspector {

  /** @param dataItem the item's path */
  public void inspect(Object dataItem) {
    PropertiesDialogs.openProperties(Display.getDefault().getActiveShell(), dataItem, false);
  }
}
