package app.ui.filetree;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Handles check events for the selected tree item's subtree,
 * and its parent tree items.
 * Apply the given checked state to all of item's subtree.
 * Let parent tree items be checked if at least one of their children
 * is checked, and grayed when some of them, but not all of them,
 * are checked.
 */
class SubtreeCheckListener implements ICheckStateListener {

	final CheckTreeViewer viewer;

	SubtreeCheckListener(CheckTreeViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * @param event gives the tree item checked and its new state
	 */
	@Override
	public void checkStateChanged(CheckStateChangedEvent event) {
		Object selected = event.getElement();
		// The subtree is set before the parents because each parent's state is computed from its
		// children's current boxes.
		viewer.setSubtreeChecked(selected, event.getChecked());
		updateParents(selected);
	}

	/**
	 * Make the parent tree items updated too, for the sake of consistency.
	 */
	private void updateParents(Object item) {
		// This yields null when the element has no item, and then no ancestor is touched.
		Widget selectedWidget = CheckTreeViewer.findWidget(viewer, item);
		if(selectedWidget instanceof TreeItem) {
			TreeItem parent = ((TreeItem)selectedWidget).getParentItem();
			// Ancestors are updated bottom-up, so each level reads children that have already been
			// updated.
			while(parent != null) {
				updateItemState(parent);
				parent = parent.getParentItem();
			}
		}
	}

	/**
	 * Determine the given item's state from its direct children.
	 * When some of its children are checked and others aren't, or any of them
	 * is grayed, the item as well is checked but grayed.
	 * When none of its children is checked, the item isn't checked.
	 * When all of its children are checked, the item as well is checked and not grayed.
	 */
	private void updateItemState(TreeItem item) {
		int checkedCount = 0, uncheckedCount = 0, grayedCount = 0;
		TreeItem[] children = item.getItems();
		for(TreeItem child : children) {
			if(!child.getChecked()) {
				++uncheckedCount;
				continue;
			}
			if(!child.getGrayed()) {
				++checkedCount;
				continue;
			}
			++grayedCount;
		}
		boolean mixed = checkedCount > 0 && uncheckedCount > 0 || grayedCount > 0;
		// Without grayed children, checkItem is true only when no child is unchecked. With no children
		// at all it is also true, so such an item ends up checked.
		boolean checkItem = !mixed && uncheckedCount == 0 || grayedCount > 0;
		item.setGrayed(mixed);
		item.setChecked(mixed);
		// Example: 3 children, all checked and ungrayed, gives checkedCount=3 and mixed=false, so only
		// this step leaves the item checked and ungrayed.
		if(checkItem) {
			item.setChecked(true);
		}
	}
}
