package app.diagram.gallery;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

import app.diagram.library.ChildrenContainer;
import app.diagram.library.ElementSource;
import app.diagram.library.ItemKind;
import app.diagram.library.LibraryItem;

/**
 * Provider to navigate between library items
 *
 */
public class TreeContentProvider implements ITreeContentProvider {

	
	public TreeContentProvider() {
	}
	
	/**
	 * Find children of library item.
	 * @see IContentProvider#getChildren(Object)
	 */
	@Override
	public Object[] getChildren(Object element) {
		List<LibraryItem> children= childrenOf((LibraryItem) element);
		if (children.isEmpty())
			return Collections.emptyList().toArray();
		
		return children.toArray();
	}

	
	/**
	 * Identify parent of library item.
	 * @see IContentProvider#getParent(Object)
	 */
	@Override
	public Object getParent(Object element) {
		return ((LibraryItem) element).getParent();
	}

	
	/**
	 * Determine if an item has children, i.e. it is a group or data folder that is not empty.
	 * @see IContentProvider#hasChildren(Object)
	 */
	@Override
	public boolean hasChildren(Object element) {
		List<LibraryItem> children= childrenOf((LibraryItem) element);
		return children.size()>0;
	}

	
	/**
	 * Find all elements.
	 * @see IContentProvider#getElements(Object)
	 */
	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof ElementSource)
			return ((ElementSource)inputElement).elements().toArray();
		return new Object[0];
	}

	
	/**
	 * Unused, but part of provider specification.
	 * @see IContentProvider#dispose()
	 */
	@Override
	public void dispose() {
		// nothing to dispose
	}

	
	/**
	 * Unused, but part of provider specification.
	 * @see IContentProvider#inputChanged(Viewer, Object, Object)
	 */
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// nothing to state change
	}
	
	private List<LibraryItem> childrenOf(LibraryItem item) {
		if ((!item.isKind(ItemKind.GROUP))&&(!item.isKind(ItemKind.DATA_FOLDER)))
			return Collections.emptyList();
		
		return ((ChildrenContainer) item).getChildren();
	}


}
