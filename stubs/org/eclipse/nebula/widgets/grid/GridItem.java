// Stand-in for Nebula written for this project: a Grid row (an SWT TreeItem).
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/** A row of a Grid; index -1 appends. */
public class GridItem extends TreeItem {

  /**
   * Nebula's GridItem extends Item, not SWT's TreeItem.
   */
  public GridItem(Tree parent, int style, int index) {
    super(parent, style, index < 0 ? parent.getItemCount() : index);
  }

  public GridItem(TreeItem parent, int style, int index) {
    super(parent, style, index < 0 ? parent.getItemCount() : index);
  }

  @Override
  protected void checkSubclass() {
  }

  public boolean isExpanded() {
    return getExpanded();
  }

  @Override
  public GridItem getParentItem() {
    return (GridItem) super.getParentItem();
  }
}
