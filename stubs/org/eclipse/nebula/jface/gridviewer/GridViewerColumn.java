// Stand-in for Nebula written for this project: a viewer column of a GridTreeViewer.
package org.eclipse.nebula.jface.gridviewer;

import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.widgets.TreeColumn;

/** Takes label providers and editing support like a TreeViewerColumn. */
public class GridViewerColumn extends ViewerColumn {
  private final TreeColumn column;

  public GridViewerColumn(GridTreeViewer viewer, int style) {
    TreeColumn created = new TreeColumn(viewer.getGrid(), style);
    column = created;
    super(viewer, created);
  }

  /**
   * Returns an SWT TreeColumn, where Nebula's getColumn returns a GridColumn.
   */
  public TreeColumn getColumn() {
    return column;
  }
}
