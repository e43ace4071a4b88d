/*
 * Selection model for the wizard page whose sorted list is ordered by the comparator passed to its
 * constructor.
 */
package app.ui.filetree;

import app.core.common.selection.SelectionModel;
import app.core.common.selection.SortedList;

import java.util.Comparator;
import java.util.List;

class SortedPathList extends SelectionModel
{
  SortedPathList(DocumentSelectionWizardPage instance, List elements, List state, Comparator comparator)
  {
    // assigned before super() so that createSortedList can use the comparator
    owner = instance;

    this.comparator = comparator;

    super(elements, state);
  }

  @Override protected SortedList createSortedList(List list)
  {
    // Each call wraps the given list in a new SortedList ordered by the stored comparator.
    return new SortedList(list, comparator);
  }

  final DocumentSelectionWizardPage owner;
  private final Comparator comparator;
}
