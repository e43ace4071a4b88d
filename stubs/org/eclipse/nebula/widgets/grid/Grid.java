// Stand-in for Nebula written for this project: the Grid is an SWT Tree (full-row selection) of GridItems.
package org.eclipse.nebula.widgets.grid;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/** A tree of GridItems; SWT.VIRTUAL is dropped so that every row is a GridItem. */
public class Grid extends Tree {

  /** The rows shown in the client area. */
  public static class GridVisibleRange {
    private final GridItem[] items;

    GridVisibleRange(GridItem[] items) {
      this.items = items;
    }

    public GridItem[] getItems() {
      return items;
    }
  }

  public Grid(Composite parent, int style) {
    // Nebula's Grid is a self-drawn Canvas that accepts SWT.VIRTUAL; this one is an SWT Tree,
    // always full-row selection and never virtual.
    super(parent, (style | SWT.FULL_SELECTION) & ~SWT.VIRTUAL);
  }

  @Override
  protected void checkSubclass() {
  }

  /** @return the row at the point's height, whatever its x, or null */
  @Override
  public GridItem getItem(Point point) {
    TreeItem row = super.getItem(point);
    if (row == null) {
      row = super.getItem(new Point(getClientArea().width - 2, point.y));
    }
    return (GridItem) row;
  }

  public GridVisibleRange getVisibleRange() {
    List<GridItem> rows = new ArrayList<>();
    Rectangle area = getClientArea();
    int bottom = area.y + area.height;
    for (TreeItem row = getTopItem(); row != null && row.getBounds().y < bottom; row = next(row)) {
      rows.add((GridItem) row);
    }
    return new GridVisibleRange(rows.toArray(new GridItem[0]));
  }

  /** @return the row below, in display order */
  private TreeItem next(TreeItem row) {
    if (row.getExpanded() && row.getItemCount() > 0) {
      return row.getItem(0);
    }
    for (; row != null; row = row.getParentItem()) {
      TreeItem parent = row.getParentItem();
      int index = (parent == null ? indexOf(row) : parent.indexOf(row)) + 1;
      if (index < (parent == null ? getItemCount() : parent.getItemCount())) {
        return parent == null ? getItem(index) : parent.getItem(index);
      }
    }
    return null;
  }
}
