package app.ui.filetree;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Provides the checkboxes and check events for a tree items.
 * In addition to which the check mechanism is working for branches of a tree.
 */
final class CheckTreeViewer extends CheckboxTreeViewer {

	/**
	 * @param composite is the parent control
	 * @param style is
	 * {@link CheckboxTreeViewer#CheckboxTreeViewer(Composite, int)}
	 */
	public CheckTreeViewer(ZipContentSelectionWizardPage owner, Composite composite, int style) {
		super(composite, style);
		this.owner = owner;
		// The listener is registered here, so every check on this viewer cascades to the subtree
		// and the ancestors.
		addCheckStateListener(new SubtreeCheckListener(this));
	}

	/**
	 * @param node specifies the tree item to be checked
	 * @param checkedState is checked or not
	 * @return <code>true</code> when the operation succeeds,
	 * <code>false</code> otherwise
	 */
	public boolean setSubtreeChecked(Object node, boolean checkedState) {
		// internalExpand with false creates the items down to the element without expanding them.
		// It returns null when the element is not found.
		Widget nodeWidget = internalExpand(node, false);
		if(nodeWidget instanceof TreeItem) {
			TreeItem item = (TreeItem) nodeWidget;
			item.setChecked(checkedState);
			// An explicit check or uncheck always clears the gray state, leaving the whole subtree
			// uniform.
			item.setGrayed(false);
			setCheckedChildren(item, checkedState);
			return true;
		}
		return false;
	}

	/**
	 * Checks or unchecks all children of the given item, recursively.
	 * For any sub-item, the setting also applies to its grand-children, and so on.
	 * @param item will see its subtree checked or unchecked
	 * @param checked specifies to either checked or un-check the subtree
	 */
	protected void setCheckedChildren(Item item, boolean checked) {
		// The children are created first so collapsed branches get real items. Otherwise they
		// would be missed.
		createChildren(item);
		Item[] children = getChildren(item);
		if(children == null) {
			return;
		}
		for(Item child : children) {
			// Skip items that carry no element
			if(child.getData() != null && child instanceof TreeItem) {
				TreeItem treeItem = (TreeItem) child;
				treeItem.setChecked(checked);
				treeItem.setGrayed(false);
				// Every item of the subtree gets created, so the cost grows with subtree size and
				// the recursion depth matches tree depth.
				setCheckedChildren(treeItem, checked); // recursive
			}
		}
	}

	/**
	 * Gives access to the protected
	 * {@link org.eclipse.jface.viewers.StructuredViewer#findItem(Object) findItem}
	 * for other classes of this package.
	 * @param viewer is the viewer to search in
	 * @param data is the element whose widget is looked up
	 */
	static Widget findWidget(CheckTreeViewer viewer, Object data) {
		// This returns null when the element has no item yet.
		return viewer.findItem(data);
	}

	final ZipContentSelectionWizardPage owner;
}
