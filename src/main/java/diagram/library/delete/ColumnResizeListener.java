/*
 * Keeps the first table column filling whatever width the second leaves. On each resize of the
 * control it listens to, column 0 gets the client-area width minus column 1's width, e.g. 400 −
 * 120 = 280 pixels.
 */
package diagram.library.delete;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Table;

/** Sizes the first column to the table's width less the second column's. */
final class ColumnResizeListener extends ControlAdapter {
  final DeleteItemsDialog dialog;
  private final TableViewerColumn column;
  private final TableViewer viewer;

  ColumnResizeListener(DeleteItemsDialog dialog, TableViewerColumn column, TableViewer viewer) {
    this.dialog = dialog;
    this.column = column;
    this.viewer = viewer;
  }

  @Override
  public void controlResized(ControlEvent e) {
    Table table = viewer.getTable();
    column.getColumn().setWidth(table.getClientArea().width - table.getColumn(1).getWidth());
  }
}
