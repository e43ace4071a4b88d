/*
 * Labels path bar nodes: the root shows a fixed message text, any other node the last part of its
 * path.
 */
package app.diagram.gallery;

import a.b.e.c.DiagramLibraryUiMessages;

import org.eclipse.jface.viewers.LabelProvider;

/** The path bar's labels: the root's name, else the folder's name. */
class PathBarLabelProvider extends LabelProvider {

  @Override
  public String getText(Object element) {
    final PathNode node = (PathNode) element;
    return node.isRoot()
        ? DiagramLibraryUiMessages.DiagramGalleryPane2_navigationBarRootItemName2
        : String.valueOf(node.getPath().getFileName());
  }
}
