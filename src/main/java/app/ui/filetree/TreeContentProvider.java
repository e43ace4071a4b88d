package app.ui.filetree;

import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Node links and relations.
 * @see #getParent(Object)
 * @see #getChildren(Object)
 */

final class TreeContentProvider implements ITreeContentProvider {

	private Map rootsByArchive;

	final ZipContentSelectionWizardPage owner;

	TreeContentProvider(ZipContentSelectionWizardPage owner) {
		this.owner = owner;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// The input must be the map of each archive to its root node. Elements are its Path keys,
		// and they are read from the map stored by inputChanged.
		if(inputElement instanceof Map<?, ?>) {
			return rootsByArchive.keySet().toArray();
		}
		return new Object[0];
	}

	/**
	 * Give an array of {@link TreeNode} instances, from a data object.
	 * @param parentElement is a tree node, or simply an {@link Object}
	 * holding the archive path as an instance of {@link Path}.
	 * @return an array of length 0 when parentElement doesn't have children,
	 * when having children these are returned as an array of
	 * {@link TreeNode} objects.
	 * @see #getParent(Object)
	 */
	@Override
	public Object[] getChildren(Object parentElement) {
		if(parentElement instanceof Path) {
			// A Path must be a key of the map, or the cast result is null and dereferencing it
			// fails.
			return Optional.ofNullable(((TreeNode)rootsByArchive.get(parentElement)).children).orElse(new TreeNode[0]);
		}
		if(parentElement instanceof TreeNode) {
			return Optional.ofNullable(((TreeNode)parentElement).children).orElse(new TreeNode[0]);
		}
		return new Object[0];
	}

	/**
	 * This is the reverse operation of {@link #getChildren(Object)}
	 * for tree nodes.
	 * If the node doesn't have a parent node,
	 * it means it is the root of the tree,
	 * then returns the archive path mapped to the given node.
	 * @param element is a tree node
	 * @return the parent {@link TreeNode}, the archive path for the root node,
	 * or <code>null</code> otherwise
	 * @see #getChildren(Object)
	 */
	@Override
	public Object getParent(Object element) {
		if(element instanceof TreeNode) {
			TreeNode treeNode = (TreeNode)element;
			if(treeNode.parent != null) {
				return treeNode.parent;
			}
			// Looking up in the keys of the map to find a value equal to the given node.
			// When found, the corresponding path is explicitly the root with no more segment,
			// and as a consequence, the tree node for this path does not have a parent.
			for(Object path : rootsByArchive.keySet()) {
				TreeNode node = (TreeNode)rootsByArchive.get(path);
				if(node.equals(treeNode)) {
					return path;
				}
			}
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		// Simply: compute the returned elements for the current element.
		// When there's at least one child, it's obvious it has children.
		Object[] elements = getChildren(element);
		// Directories with no entries also report no children.
		return elements.length > 0;
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// The input is cast unchecked, so any non-Map value throws ClassCastException.
		this.rootsByArchive = (Map)newInput;
	}
}
