/*
 * Label provider for the tree's count column. Library items go to countText; any other element
 * falls back to the default ColumnLabelProvider text.
 */
package app.diagram.gallery;

import app.diagram.library.ChildrenContainer;
import app.diagram.library.ItemKind;
import app.diagram.library.LibraryItem;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Shows a child count for groups and data folders only. Other library items get empty text.
 */
public class ChildCountLabelProvider extends ColumnLabelProvider {

  @Override
  public String getText(Object element) {
    if (element instanceof LibraryItem) {
      return countText((LibraryItem) element);
    }
    return super.getText(element);
  }
  
  
  private String countText(final LibraryItem element) {
	    // The empty default keeps diagrams and other kinds blank in the count column.
	    String text = "";
	    // groups and data folders show the number of diagrams and groups they contain
	    if (element.isKind(ItemKind.GROUP) || element.isKind(ItemKind.DATA_FOLDER)) {

	      // Only diagrams and groups are counted. The cast assumes every group and data folder is
	      // a ChildrenContainer.
	      text = String.valueOf(((ChildrenContainer) element).count(
	          ItemKind.DIAGRAM, ItemKind.GROUP));
	    }
	    return text;
	  }

}
