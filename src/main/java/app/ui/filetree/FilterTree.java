/*
 * Filtered tree for the zip content wizard page that replaces the default tree viewer with a
 * CheckTreeViewer bound to that page.
 */
package app.ui.filetree;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;

final class FilterTree extends FilteredTree
{
  public FilterTree(ZipContentSelectionWizardPage instance, Composite parent, int treeStyle, PatternFilter filter, boolean useNewLook)
  {
    // set before super(), which already creates the tree viewer
    owner = instance;

    super(parent, treeStyle, filter, useNewLook);
  } // FilterTree

  @Override protected TreeViewer doCreateTreeViewer(Composite parent, int style)
  {
    // Each viewer built here gets the page and the style passed through from the FilteredTree
    // constructor.
    return new CheckTreeViewer(owner, parent, style);
  } // doCreateTreeViewer

  final ZipContentSelectionWizardPage owner;
}
