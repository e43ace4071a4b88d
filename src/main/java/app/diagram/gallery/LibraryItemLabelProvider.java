package app.diagram.gallery;

import app.diagram.common.ImageCopies;
import app.diagram.common.clipboard.ClipboardContents;
import app.diagram.common.clipboard.ClipboardService;
import app.diagram.library.ElementSource;
import app.diagram.library.ItemKind;
import app.diagram.library.DataFolder;
import app.diagram.library.LibraryItem;
import a.b.e.c.DiagramLibraryUiMessages;
import app.diagram.library.ui.handler.ClipboardOperation;
import app.diagram.library.ui.handler.ClipboardRequest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for the Library Element Explorer.
 */
public class LibraryItemLabelProvider
    extends ColumnLabelProvider {

  /** Label delegate for LibraryItem elements. */
  private ItemLabels labelDelegate;

  /** Cache of decorated images */
  private final Map imageCache;

  /** Current filter accepting elements to be visible to the user. */
  private ElementSource visibilityFilter;

  /**
   * Creates a new label provider.
   * 
   * @param filter Filter accepting elements to be visible to the user
   */
  public LibraryItemLabelProvider(final ElementSource filter) {
    // The delegate must exist before setFilter runs, because setFilter hands the filter to it.
    this.labelDelegate = new ItemLabels(filter);
    this.imageCache = new HashMap();

    setFilter(filter);
  }

  @Override
 public Image getImage(Object element) {
    if (element instanceof LibraryItem) {
      return libraryItemImage((LibraryItem) element);
    }
    return super.getImage(element);
  }
  

  @Override
 public String getText(Object element) {
    if (element instanceof LibraryItem) {
      return libraryItemText((LibraryItem) element);
    }
    return super.getText(element);
  }
  
  
  @Override
 public String getToolTipText(Object element) {
    if (element instanceof LibraryItem) {
      return libraryItemTooltip((LibraryItem) element);
    }
    return super.getToolTipText(element);
  }

  @Override
 public void dispose() {
    labelDelegate.dispose();
    // Only the cached copies are disposed here. Base images come from the delegate, which gets its
    // own dispose call.
    for (final Iterator i = imageCache.values().iterator(); i.hasNext();) {
      final Image imageToDispose = (Image) i.next();
      imageToDispose.dispose();
    }
    super.dispose();
  }

  /**
   * Set up the filter accepting elements to be visible to the user.
   * 
   * @param filter Filter accepting elements to be visible to the user
   */
  public void setFilter(final ElementSource filter) {
    this.visibilityFilter = filter;
    labelDelegate.setSource(filter);
  }

  private String libraryItemText(final LibraryItem element) {
    return labelDelegate.getText(element);
  }

  private Image libraryItemImage(final LibraryItem element) {
    // the base image for the diagram element
    // if it is not decorated, we return this object
    final Image baseImage = labelDelegate.getImage(element);

    final ClipboardService clipboard = ClipboardService.getInstance();
    final ClipboardContents contents = clipboard.contents();
    // Only a cut of library items that includes this element changes the image. Copies and other
    // clipboard contents keep the base image. The cast assumes library-item contents are
    // ClipboardRequests.
    if (contents.type() == LibraryItem.class) {
      final ClipboardRequest request = (ClipboardRequest) contents;
      if (request.action() == ClipboardOperation.CUT) {
        if (request.items().contains(element)) {
          return decorateImage(element, baseImage);
        }
      }
    }
    return baseImage;
  }

  private Image decorateImage(final LibraryItem element, final Image baseImage) {
	  
	  if (element.isKind(ItemKind.DIAGRAM)) {
	      return cachedDecoration(ItemKind.DIAGRAM, baseImage);
	    }
	  
	  if (element.isKind(ItemKind.DATA_FOLDER)) {
	      return cachedDecoration(ItemKind.DATA_FOLDER, baseImage);
	    }
	  
	  if (element.isKind(ItemKind.GROUP)) {
	      return cachedDecoration(ItemKind.GROUP, baseImage);
	    }
	  

    // A cut item of any kind other than diagram, data folder or group gets null, so it shows no
    // image.
    return null;
  }

  /**
   * Retrieves a cached image for the requested kind of element to be decorated or creates and caches
   * a decorated image for the element kind.
   * 
   * @param kind the kind of element to be decorated
   * @param baseImage the undecorated base image
   * @return a decorated image.
   */
  private Image cachedDecoration(final ItemKind kind, final Image baseImage) {
    // The cache holds one image per kind, made from the first base image seen for that kind. Later
    // base images of the same kind are not looked at. The entries live until dispose.
    Image decoratedImage = (Image) imageCache.get(kind);
    if (decoratedImage == null) {
      decoratedImage = ImageCopies.greyCopy(baseImage);
      imageCache.put(kind, decoratedImage);
    }
    return decoratedImage;
  }

  private String libraryItemTooltip(final LibraryItem element) {
    String tooltip = null;
    // Only data folders get a tooltip. Every other item gets null, so it shows none. The cast
    // assumes data folders are DataFolder instances.
    if (element.isKind(ItemKind.DATA_FOLDER)) {
      tooltip = dataFolderTooltip((DataFolder) element);
    }
    return tooltip;
  }

  private String dataFolderTooltip(final DataFolder folder) {
    final Path path = folder.getPath();
    // if the library folder doesn't exist any more, display a warning
    if (Files.notExists(path)) {
      return MessageFormat.format(
    		  DiagramLibraryUiMessages.DataFoldersNameLabelProvider_dataFolderDoesNotExistToolTip,
    		  path);
    }

    // no tooltip when the filter accepts the folder
    if (visibilityFilter != null && visibilityFilter.isVisible(path)) {
      return null;
    }

    // otherwise, not all content of the folder is visible
    return MessageFormat.format(
    		  DiagramLibraryUiMessages.DataFoldersNameLabelProvider_notAllContentVisibleToolTip,
          path);
  }
}
