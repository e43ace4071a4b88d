/*
 * Supplies names and icons for library items from the workbench's shared images. Diagrams get the
 * file icon, groups and data folders the folder icon, and any other kind the generic element icon.
 * A data folder missing on disk, or not visible through the current source, gets a folder icon
 * with a warning overlay. That icon is created once and belongs to this object until dispose.
 */
package app.diagram.gallery;

import app.diagram.library.ElementSource;
import app.diagram.library.ItemKind;
import app.diagram.library.LibraryItem;

import java.nio.file.Files;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * The name and kind image of library items. A data folder that is missing or not wholly shown by
 * the source gets a warning overlay.
 */
public class ItemLabels {

  /**
   * With null, only existence on disk decides the warning; setSource swaps the source and keeps
   * the cached icon.
   */
  private ElementSource source;

  /** The data folder image with the warning overlay; made when first needed. */
  private Image warningFolder;

  /** @param source the shown part of the library, or null for all of it */
  public ItemLabels(ElementSource source) {
    this.source = source;
  }

  public void setSource(ElementSource source) {
    this.source = source;
  }

  public String getText(Object element) {
    return ((LibraryItem) element).getName();
  }

  public Image getImage(Object element) {
    final LibraryItem item = (LibraryItem) element;
    // notExists is tested first; visibility through the source is checked only when a source is
    // set and the folder exists.
    if (item.isKind(ItemKind.DATA_FOLDER) && (Files.notExists(item.getPath())
        || source != null && !source.isVisible(item.getPath()))) {
      if (warningFolder == null) {
        // createImage makes an image this object must dispose, unlike the shared images, which the
        // workbench owns.
        warningFolder = new DecorationOverlayIcon(shared(ISharedImages.IMG_OBJ_FOLDER),
            descriptor(ISharedImages.IMG_DEC_FIELD_WARNING), IDecoration.BOTTOM_LEFT).createImage();
      }
      return warningFolder;
    }
    if (item.isKind(ItemKind.DATA_FOLDER) || item.isKind(ItemKind.GROUP)) {
      return shared(ISharedImages.IMG_OBJ_FOLDER);
    }
    return shared(item.isKind(ItemKind.DIAGRAM) ? ISharedImages.IMG_OBJ_FILE
        : ISharedImages.IMG_OBJ_ELEMENT);
  }

  public void dispose() {
    if (warningFolder != null) {
      warningFolder.dispose();
      // Reset to null, so a later getImage makes a new icon instead of returning a disposed one.
      warningFolder = null;
    }
  }

  private static Image shared(String name) {
    return PlatformUI.getWorkbench().getSharedImages().getImage(name);
  }

  private static ImageDescriptor descriptor(String name) {
    return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(name);
  }
}
