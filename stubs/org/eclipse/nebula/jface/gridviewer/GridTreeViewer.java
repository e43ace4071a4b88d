// Stand-in for Nebula written for this project: a TreeViewer over a Grid whose rows are GridItems.
package org.eclipse.nebula.jface.gridviewer;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/** Cells, editing (TreeViewerEditor) and columns work as in a TreeViewer. */
public class GridTreeViewer extends TreeViewer {

  public GridTreeViewer(Composite parent, int style) {
    // Here the Grid is an SWT Tree, which TreeViewer drives; Nebula's Grid is a self-drawn Canvas.
    super(new Grid(parent, style));
  }

  public Grid getGrid() {
    return (Grid) getTree();
  }

  @Override
  protected Item newItem(Widget parent, int style, int index) {
    return parent instanceof TreeItem item
        ? new GridItem(item, style, index)
        : new GridItem((Tree) parent, style, index);
  }
}
