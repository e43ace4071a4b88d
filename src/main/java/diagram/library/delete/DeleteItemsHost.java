package diagram.library.delete;

import app.diagram.library.LibraryItem;

import org.eclipse.ui.IViewSite;

/** The in-place name editor under the name the library tree uses. */
public class DeleteItemsHost extends ItemRenameSupport {
  public DeleteItemsHost(Object activationFilter, LibraryItem item, IViewSite site) {
    super(activationFilter, item, site);
  }
}
