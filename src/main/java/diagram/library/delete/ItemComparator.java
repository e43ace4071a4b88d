/*
 * Sorts the delete dialog's list by category before label: the dialog's items are 0, the separator
 * 1, and anything else 2.
 */
package diagram.library.delete;

import java.util.Arrays;

import org.eclipse.jface.viewers.ViewerComparator;

/** Orders the selected items first, then the separator, then the open diagrams nested in them. */
final class ItemComparator extends ViewerComparator {
  final DeleteItemsDialog dialog;

  ItemComparator(DeleteItemsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public int category(Object element) {
    if (element instanceof SeparatorLabel) {
      return 1;
    }
    // Membership is tested with equals against the dialog's current items.
    return Arrays.asList(DeleteItemsDialog.getItems(dialog)).contains(element) ? 0 : 2;
  }
}
