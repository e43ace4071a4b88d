/*
 * Shows the items of a diagram library in a virtual Nebula gallery, with a path bar above it, and
 * keeps that view in step with the current input, the selection and the expanded groups. Call init
 * first, because it stores the site, starts the image cache and registers the source listener.
 * Call createControl next: it builds the widgets, and setViewMode, restoreState and saveState all
 * use those widgets. Input changes go through updateInput, which disposes the old input, updates
 * the path bar later on the UI thread and publishes the input state to the site's source provider.
 * Refreshes go through scheduleRefresh, which runs refreshContent after 500 ms; refreshContent
 * stores a filtered item array on the gallery, and the filter's SetData handler then fills the
 * virtual items from it. Log texts, memento keys and data keys all come from decodeString, which
 * reads a string table built once in the static initializer.
 */
package app.diagram.gallery;

import app.diagram.common.ColorRegistry;
import app.diagram.common.FeatureFlags;
import app.diagram.common.Log;
import app.diagram.common.ThemeColors;
import app.diagram.common.cache.CacheListener;
import app.diagram.common.cache.CacheRegistry;
import app.diagram.common.concurrent.RefreshScheduler;
import app.diagram.common.ui.Dialogs;
import app.diagram.common.dialogs.ErrorDialogs;
import app.diagram.common.ui.SelectionHolder;
import app.diagram.common.viewers.GallerySupport;
import app.diagram.common.viewers.PathBarViewer;
import app.diagram.common.viewers.ViewerColors;
import app.diagram.library.ElementSource;
import app.diagram.library.FileInput;
import app.diagram.library.InputFactory;
import app.diagram.library.InputListener;
import app.diagram.library.InputSource;
import app.diagram.library.LibraryItem;
import a.b.e.c.Activator;
import a.b.e.c.DiagramLibraryUiMessages;
import app.diagram.library.ui.handler.ViewModePreference;
import app.diagram.library.ui.handler.ShowLabelsPreference;
import app.diagram.library.ui.services.CanEvaluateSource;
import app.diagram.library.ui.services.GallerySourceProvider;
import app.diagram.library.ui.services.HasSelectionSource;
import app.diagram.library.ui.services.delete.SiteSelectionListener;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.animation.ScrollingSmoother;
import org.eclipse.nebula.animation.movement.ExpoOut;
import org.eclipse.nebula.animation.movement.QuartInOut;
import org.eclipse.nebula.animation.movement.QuartOut;
import org.eclipse.nebula.widgets.gallery.AbstractGalleryItemRenderer;
import org.eclipse.nebula.widgets.gallery.DefaultGalleryGroupRenderer;
import org.eclipse.nebula.widgets.gallery.DefaultGalleryItemRenderer;
import org.eclipse.nebula.widgets.gallery.Gallery;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.nebula.widgets.gallery.ListItemRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.IEvaluationService;
import org.eclipse.ui.services.ISourceProviderService;

/** Displays diagrams in the gallery. */
public class DiagramGalleryPane {

  /** Per-position masks applied while unpacking the encoded string table. */
  private static final int[] CHUNK_MASKS = {109, 33, 21, 90, 60, 6, 80};

  /** Substitution table used to derive the per-string decoding keys. */
  private static final int[] DECODE_TABLE = {
    33, 222, 99, 221, 107, 85, 122, 54, 126, 218,
    216, 239, 153, 113, 159, 161, 194, 242, 178, 111,
    98, 103, 93, 50, 243, 166, 72, 141, 138, 16,
    187, 167, 18, 17, 192, 59, 129, 8, 116, 200,
    121, 181, 58, 39, 45, 220, 208, 176, 248, 190,
    184, 27, 250, 95, 198, 156, 68, 73, 189, 23,
    25, 207, 223, 143, 135, 110, 40, 41, 4, 104,
    75, 188, 78, 152, 57, 247, 80, 209, 114, 49,
    236, 133, 201, 2, 102, 12, 7, 186, 21, 106,
    29, 169, 227, 69, 240, 88, 51, 14, 177, 140,
    193, 234, 119, 202, 245, 191, 170, 67, 131, 30,
    130, 66, 84, 235, 215, 15, 123, 48, 86, 225,
    204, 60, 252, 180, 185, 81, 230, 229, 244, 219,
    158, 120, 164, 22, 142, 136, 26, 241, 44, 197,
    205, 231, 96, 35, 34, 11, 9, 94, 134, 214,
    79, 206, 3, 31, 19, 117, 127, 10, 37, 65,
    157, 38, 83, 92, 146, 145, 118, 1, 13, 155,
    100, 105, 174, 171, 77, 139, 162, 109, 128, 89,
    76, 233, 175, 150, 91, 253, 160, 172, 137, 43,
    125, 28, 249, 168, 124, 0, 70, 212, 82, 195,
    55, 213, 46, 211, 154, 182, 203, 74, 237, 224,
    179, 147, 97, 63, 210, 144, 90, 101, 199, 148,
    238, 165, 132, 42, 47, 251, 71, 226, 5, 52,
    61, 115, 217, 20, 32, 183, 151, 246, 87, 173,
    232, 6, 56, 196, 149, 64, 254, 108, 112, 255,
    62, 24, 163, 36, 228, 53
  };

  /** The encoded strings. */
  private static final String[] ENCODED_STRINGS;

  /** The strings decoded so far. */
  private static final String[] DECODED_STRINGS;

  /** Mode flag; set on class initialization. */
  private static boolean testMode;

  static {
    // Both string arrays get the same 54 slots, so any index decodeString computes for one array
    // is valid for the other.
    final String[] strings = new String[54];
    // Each slot starts with a non-null string, so a slot the unpacking loop never reaches can
    // still be read by decodeString without a null check.
    Arrays.fill(strings, "");
    int count = 0;
    // Test mode is switched on while the class loads, so isTestMode returns true and isLive
    // returns false until some caller invokes setTestMode(false).
    setTestMode(true);
    String data = "";
    int dataLength = data.length();
    // The first pass reads a first chunk of 36 characters with key 121; the second pass below
    // starts with a 4-character chunk and key 107.
    int chunkLength = 36;
    int position = -1;
    int key = 121;
    boolean lastPart = false;
    // Each iteration takes one chunk, unmasks it and stores it in the next slot. Because count
    // only grows, more than 54 chunks would overrun the strings array.
    while (dataLength > 0) {
      // Starting at -1 makes the first increment land on index 0; on later rounds the increment
      // steps over the length character that follows the previous chunk.
      position++;
      final char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        // Each character is XORed with the key XORed with a mask picked by position modulo 7; for
        // example, index 8 uses mask 33, so with key 121 the character is XORed with 88.
        chars[index] = (char) (chars[index] ^ (key ^ CHUNK_MASKS[index % 7]));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();

      // After a chunk, the next character holds the length of the following chunk as its numeric
      // value.
      position += chunkLength;
      if (position < dataLength) {
        chunkLength = data.charAt(position);
      } else if (lastPart) {
        break;
      } else {
        data = "";
        dataLength = data.length();
        chunkLength = 4;
        // Resetting position to -1 makes the second block start at index 0, exactly like the
        // first.
        position = -1;
        key = 107;
        lastPart = true;
      }
    }
    // Slots that are never decoded keep their null entry in DECODED_STRINGS, and decodeString
    // fills them on first use.
    ENCODED_STRINGS = strings;
    DECODED_STRINGS = new String[54];
  }

  /** The size of the gallery items. */
  private static final Point itemSize = new Point(96, 162);

  /** The background color of the gallery. */
  private final Color backgroundColor = ColorRegistry.getColor(ThemeColors.BACKGROUND);

  /** The error color of the gallery. */
  private final Color errorColor = ColorRegistry.getColor(new RGB(255, 0, 0));

  /** The highlighted element color of the gallery. */
  private final Color highlightColor = ColorRegistry.getColor(new RGB(255, 255, 0));

  /** The selection provider. */
  private final SelectionHolder selectionProvider = new SelectionHolder();

  /** The image cache. */
  private final ImageCache imageCache = new ImageCache();

  /** The cache listener. */
  private final CacheListener cacheListener = new CacheChangeListener(this);

  /** The gallery. */
  private Gallery gallery;

  /** The path bar's composite. */
  private Composite pathBarComposite;

  /** The path bar. */
  private PathBarViewer pathBar;

  /** The gallery font. */
  private Font font = null;

  /** The last input source. */
  private ElementSource lastSource;

  /** The source listener. */
  private InputListener sourceListener = new LibraryChangeListener(this);

  /** The current input. */
  private ElementSource currentInput;

  /** The site. */
  private IViewSite site;

  /** The item filter. */
  private ItemFilter filter = new ItemFilter(this);

  /**
   * Receives each delayed refreshContent call from scheduleRefresh. refreshItems, setInput and the
   * static refreshItemsOf all reach it through that method.
   */
  private RefreshScheduler refreshScheduler = new RefreshScheduler();

  /**
   * Initializes the view site, content, etc.
   *
   * @param view the view
   * @param site the site
   * @param memento the memento
   * @param source the input source
   */
  public void init(IViewPart view, IViewSite site, IMemento memento, InputSource source)
      throws PartInitException {
    // Stored first because updateInput, which setSource reaches once an input exists, and
    // setViewMode both look up services on the site.
    this.site = site;

    // Starts the cache without a rebuild. A failure is reported to the user and to the log, not
    // thrown, so init still goes on.
    startImageCache(false);
    // Registered for the pane's lifetime; dispose removes the same listener instance.
    CacheRegistry.addListener(this.cacheListener);

    // With no current input yet, setSource only attaches the source listener; the input itself
    // comes later from restoreState.
    setSource(source);
  }

  private void startImageCache(boolean rebuild) {
    // The rebuild flag is logged as text so the log shows whether this was a normal start or a
    // repair.
    logMessage(String.format(decodeString(28453, -27709), String.valueOf(rebuild)));

    try {
      imageCache.start(rebuild);
    } catch (final CoreException e) {
      logMessage(decodeString(28429, -2179));

      // The CoreException's own status goes to the plugin log before the cause is examined.
      Activator.getDefault().getLog().log(e.getStatus());

      final Throwable cause = e.getCause();
      // Only an SQLException cause leads to the repair offer; any other cause gets a plain error
      // dialog.
      if (cause instanceof SQLException) {
        // The dialog must run on the UI thread. The repair job below calls this method from a
        // worker thread, so the dialog is posted asynchronously.
        Display.getDefault()
            .asyncExec(
                () -> {
                  // If the workbench is shutting down, the active window may already be gone, so
                  // no dialog is shown.
                  if (PlatformUI.getWorkbench().isClosing()) {
                    return;
                  }

                  final Shell parentShell =
                      PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
                  final boolean repair =
                      Dialogs.confirm(
                          parentShell, DiagramLibraryUiMessages.DiagramGalleryPane2_imageCacheRecoverInfoMessage);

                  if (repair) {
                    logMessage(decodeString(28421, 12880));

                    // The rebuild runs as a background job. refreshItems follows it so the gallery
                    // reads the rebuilt thumbnails. If the rebuild fails again, the same path
                    // offers the repair once more.
                    Job.create(
                            DiagramLibraryUiMessages.DiagramGalleryPane2_repairingThumbnailCacheJobName,
                            monitor -> {
                              startImageCache(true);
                              refreshItems();
                            })
                        .schedule();
                  } else {
                    logMessage(decodeString(28418, -2732));
                  }
                });
      } else {
        ErrorDialogs.showError(
            DiagramLibraryUiMessages.DiagramGalleryPane2_imageCacheStartFailureErrorMessage);
      }
    }
  }

  /**
   * Creates the gallery.
   *
   * @param parent the parent composite
   * @return the content control
   */
  public Control createControl(Composite parent) {
    // The container holds the path bar row on top and the gallery below it, with no spacing
    // between them.
    final Composite container = new Composite(parent, SWT.NONE);
    container.setLayout(GridLayoutFactory.fillDefaults().spacing(0, 0).create());

    // Read before the widgets are built; the value decides at the end whether Activator.record
    // runs.
    final boolean wasTestMode = isTestMode();

    pathBarComposite = new Composite(container, SWT.NONE);
    pathBarComposite.setLayout(
        GridLayoutFactory.fillDefaults().spacing(0, 0).margins(new Point(2, 2)).create());
    // The path bar row fills the width but takes only the height it needs, which leaves the rest
    // to the gallery.
    final GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
    pathBarComposite.setLayoutData(data);
    pathBarComposite.setBackground(backgroundColor);

    pathBar = new PathBarViewer(pathBarComposite);
    pathBar.setContentProvider(new PathContentProvider(this));
    pathBar.setLabelProvider(new PathBarLabelProvider());
    pathBar.addSelectionChangedListener(new PathBarSelectionListener(this));
    pathBar.getControl().setLayoutData(GridDataFactory.fillDefaults().grab(false, true).create());

    // The font is one point larger than the system font. The pane creates and owns it, and dispose
    // releases it.
    final FontData fontData = new FontData();
    final FontData systemFont = Display.getCurrent().getSystemFont().getFontData()[0];
    fontData.setHeight(systemFont.getHeight() + 1);
    font = new Font(Display.getCurrent(), fontData);

    // SWT.VIRTUAL makes the gallery create items on demand and send SetData events for them.
    // SWT.MULTI allows several items to be selected.
    gallery = new SuppressibleGallery(container, SWT.VIRTUAL | SWT.V_SCROLL | SWT.MULTI);
    gallery.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
    gallery.setLowQualityOnUserAction(true);
    gallery.setBackground(backgroundColor);
    // The filter answers SetData events by filling each virtual item from the array that
    // refreshContent stores on the gallery.
    gallery.addListener(SWT.SetData, filter);
    gallery.addSelectionListener(new GallerySelectionListener(this));
    // The site listener gets the gallery's selection events alongside the pane's own listener.
    gallery.addSelectionListener(new SiteSelectionListener(site));
    gallery.addMouseListener(new ContextMenuTrigger(this));
    if (FeatureFlags.MENU_SELECTS_ITEM_UNDER_POINTER) {
      gallery.addMenuDetectListener(
          event -> {
            // select the item under a mouse-triggered context menu
            if (event.detail == SWT.MENU_MOUSE && gallery.getSelection().length <= 0) {
              selectItemAt(gallery.toControl(event.x, event.y));
            }
          });
    }

    final ScrollingSmoother smoother = new ScrollingSmoother(gallery, new ExpoOut());
    smoother.smoothControl(true);

    // Needs both the gallery and the site, so it runs after the gallery is created.
    setViewMode(ViewModePreference.getViewMode());
    new GallerySupport(site.getShell(), gallery, false).install();

    // The menu and listeners attach to the finished gallery; createContextMenu also registers the
    // menu with the site.
    createContextMenu();
    addListeners();

    // Runs only when test mode is off; with the flag as the static initializer leaves it, this
    // call is skipped.
    if (!wasTestMode) {
      Activator.record(new int[2]);
    }

    return container;
  }

  /**
   * Sets the view mode for the gallery.
   *
   * @param mode the view mode
   */
  public void setViewMode(ViewMode mode) {
    // Decides below whether icon mode falls through to the list renderer.
    final boolean isLive = isLive();
    // The old item renderer is disposed before a new one replaces it.
    AbstractGalleryItemRenderer renderer = gallery.getItemRenderer();
    if (renderer != null) {
      renderer.dispose();
    }

    // An existing group renderer is reused and reconfigured. The cast expects it to be a
    // DefaultGalleryGroupRenderer.
    DefaultGalleryGroupRenderer groupRenderer =
        (DefaultGalleryGroupRenderer) gallery.getGroupRenderer();
    if (groupRenderer == null) {
      groupRenderer = new DefaultGalleryGroupRenderer();
    }

    // Both modes derive their cell sizes from the 96 x 162 base size.
    final int itemWidth = itemSize.x;
    final int itemHeight = itemSize.y;
    switch (mode) {
      case MODE_ICON:
        final DefaultGalleryItemRenderer defaultRenderer = new DefaultGalleryItemRenderer();
        defaultRenderer.setShowLabels(ShowLabelsPreference.isEnabled());
        renderer = defaultRenderer;

        // Icon cells are 96 × 15 / 11 ≈ 130.9, cut to 130 pixels wide, and 162 pixels high.
        groupRenderer.setItemSize((int) (itemWidth * 15.0f / 11.0f), itemHeight);
        // When the pane is live, icon mode continues into the list case. That case replaces the
        // renderer and the cell size, so icon mode is then shown as a list.
        if (!isLive) {
          break;
        }
        // fall through to the list renderer
      case MODE_LIST:
        final ListItemRenderer listRenderer = new ListItemRenderer();
        listRenderer.setShowLabels(true);
        renderer = listRenderer;

        // List cells are 96 × 2.5 = 240 pixels wide and 162 × 0.5 = 81 pixels high.
        groupRenderer.setItemSize((int) (itemWidth * 2.5), (int) (itemHeight * 0.5));
        break;
      default:
        break;
    }
    // The group renderer's margins, animations and title colors are applied again on every mode
    // change.
    gallery.setItemRenderer(renderer);
    groupRenderer.setAutoMargin(true);
    groupRenderer.setMinMargin(2);
    groupRenderer.setAnimation(true);
    groupRenderer.setAnimationCloseMovement(new QuartOut());
    groupRenderer.setAnimationOpenMovement(new QuartInOut());
    groupRenderer.setTitleBackground(ColorRegistry.getColor(ViewerColors.TITLE_BACKGROUND));
    groupRenderer.setTitleForeground(ColorRegistry.getColor(ViewerColors.TITLE_FOREGROUND));
    gallery.setGroupRenderer(groupRenderer);

    // Scrolls to the first selected item so it stays in view after the layout changes.
    if (gallery.getSelection().length > 0) {
      gallery.showItem(gallery.getSelection()[0]);
    }

    // Publishes the mode to the gallery source provider so that expressions which depend on it are
    // updated. The cast expects the named provider to be a GallerySourceProvider.
    final ISourceProviderService service =
        (ISourceProviderService) site.getService(ISourceProviderService.class);
    final GallerySourceProvider provider =
        (GallerySourceProvider) service.getSourceProvider(decodeString(28478, 24377));
    provider.setViewMode(mode);
  }

  /**
   * Adds a selection listener to the specified viewer.
   *
   * @param viewer the viewer
   */
  public void addViewerListener(Viewer viewer) {
    // Lets another viewer's selection changes drive the gallery through a pane-bound listener.
    viewer.addSelectionChangedListener(new GalleryViewerListener(this));
  }

  /**
   * Saves the state.
   *
   * @param memento the memento
   */
  public void saveState(IMemento memento) {
    // One child memento holds three optional subtrees: the input, the expanded items and the
    // selected items.
    final IMemento child = memento.createChild(decodeString(28419, -30027));

    // Save input.
    final PathNode node = (PathNode) pathBar.getStructuredSelection().getFirstElement();
    logTrace(
        this,
        String.format(
            decodeString(28449, 32607), String.valueOf(node.getPath()), String.valueOf(node.isRoot())));

    // A root node is not saved. restoreState then finds no input entry and opens the default
    // input.
    if (!node.isRoot()) {
      child
          .createChild(decodeString(28427, -9045))
          .createChild(decodeString(28450, -18211))
          .putString(decodeString(28435, 22431), node.getPath().toString());
    }

    // Save expanded items.
    final GalleryItem[] expandedItems =
        Stream.of(gallery.getItems()).filter(item -> item.isExpanded()).toArray(GalleryItem[]::new);
    // Only top-level gallery items are examined, so only expanded groups are saved.
    logTrace(
        this, String.format(decodeString(28451, -21306), String.valueOf(Arrays.asList(expandedItems))));
    if (expandedItems.length > 0) {
      final IMemento expandedNode = child.createChild(decodeString(28432, -26291));
      for (final GalleryItem item : expandedItems) {
        // Each entry stores the library item's path as a string, using the same child and
        // attribute keys as the input entry.
        final LibraryItem element = (LibraryItem) item.getData(decodeString(28476, -15795));
        expandedNode
            .createChild(decodeString(28450, -18211))
            .putString(decodeString(28435, 22431), element.getPath().toString());
      }
    }

    // Save selected items.
    final GalleryItem[] selectedItems = gallery.getSelection();
    logTrace(
        this, String.format(decodeString(28440, -23353), String.valueOf(Arrays.asList(selectedItems))));
    // Nothing is written when the selection is empty, and restoreState then restores an empty
    // selection.
    if (selectedItems.length > 0) {
      final IMemento selectedNode = child.createChild(decodeString(28462, 30480));
      for (final GalleryItem item : selectedItems) {
        final LibraryItem element = (LibraryItem) item.getData(decodeString(28476, -15795));
        selectedNode
            .createChild(decodeString(28450, -18211))
            .putString(decodeString(28435, 22431), element.getPath().toString());
      }
    }
  }

  /**
   * Restores the state.
   *
   * @param memento the memento
   */
  public void restoreState(IMemento memento) {
    final boolean isLive = isLive();

    // When there is no memento, or its expected child is missing, the default input and its
    // default expansions are loaded instead.
    if (memento == null || memento.getChild(decodeString(28463, 18102)) == null) {
      loadDefaultInput();
      return;
    }

    logTrace(this, decodeString(28460, 1112));

    final IMemento child = memento.getChild(decodeString(28419, -30027));

    // The input subtree exists only if saveState ran with a non-root path bar node.
    final IMemento input = child.getChild(decodeString(28455, 26129));
    if (input != null) {
      final IMemento fileNode = input.getChild(decodeString(28420, 16583));
      final String fileName = fileNode.getString(decodeString(28423, -1421));
      final Path path = Paths.get(fileName);

      logTrace(this, String.format(decodeString(28426, 6435), String.valueOf(path)));
      // The saved path is reopened through InputFactory, and updateInput makes the result the
      // current input.
      updateInput(InputFactory.openPath(path, true).input);
    }
    // When live, the default input replaces even a restored file input. In test mode, the default
    // is opened only when nothing was saved.
    if (input == null || isLive) {
      logTrace(this, decodeString(28417, 16302));
      updateInput(InputFactory.openDefault(false).input);
    }

    // Determine expanded file paths.
    final List<LibraryItem> expandedItems = new ArrayList<>();

    // Saved paths are resolved through lastSource, which init set, so this method must run after
    // init. Paths it no longer finds are skipped.
    IMemento expandedNode = child.getChild(decodeString(28424, 12263));
    if (expandedNode != null) {
      final IMemento[] expanded = expandedNode.getChildren(decodeString(28450, -18211));
      for (final IMemento itemNode : expanded) {
        final String uri = itemNode.getString(decodeString(28435, 22431));
        final Path path = Paths.get(uri);

        final LibraryItem item = lastSource.findItem(path);
        if (item != null) {
          expandedItems.add(item);
        }
      }
    }

    logTrace(this, String.format(decodeString(28457, -13357), String.valueOf(expandedItems)));

    // Determine selected file paths.
    final List<LibraryItem> selectedItems = new ArrayList<>();

    // Selected paths are resolved the same way as the expanded ones, skipping paths that are not
    // found.
    final IMemento selectedNode = child.getChild(decodeString(28454, 571));
    if (selectedNode != null) {
      final IMemento[] selected = selectedNode.getChildren(decodeString(28450, -18211));
      for (final IMemento itemNode : selected) {
        final String uri = itemNode.getString(decodeString(28435, 22431));
        final Path path = Paths.get(uri);

        final LibraryItem item = lastSource.findItem(path);
        if (item != null) {
          selectedItems.add(item);
        }
      }
    }

    logTrace(this, String.format(decodeString(28456, 13093), String.valueOf(selectedItems)));

    // Refreshes at once instead of after the scheduler's delay, passing both restored lists so
    // they override the gallery's current state.
    refreshContent(selectedItems, expandedItems);
  }

  /** Sets the focus to the gallery. */
  public void setFocus() {
    gallery.setFocus();
  }

  /** Disposes the gallery. */
  public void dispose() {
    // The font is null when createControl never ran.
    if (font != null) {
      font.dispose();
    }

    // Releases the three colors taken from ColorRegistry in the field initializers.
    ColorRegistry.release(backgroundColor);
    ColorRegistry.release(errorColor);
    ColorRegistry.release(highlightColor);

    CacheRegistry.removeListener(this.cacheListener);

    // Expects init and an input to exist: the source listener is detached and the current input is
    // disposed.
    lastSource.removeInputListener(sourceListener);
    currentInput.dispose();

    // The image cache that init started is stopped last.
    imageCache.stop();
  }

  /** @return the gallery */
  public Gallery getGallery() {
    return gallery;
  }

  /** @return the gallery selection provider */
  public ISelectionProvider getSelectionProvider() {
    return selectionProvider;
  }

  /** @param input the input */
  public void setInput(ElementSource input) {
    // Replaces and disposes the old input before the refresh is scheduled.
    updateInput(input);

    // A null selection makes refreshContent keep the gallery's current selection; the new input
    // supplies its own default expansions.
    scheduleRefresh(null, input.getDefaultExpanded());
  }

  /** @param showLabels whether or not to show labels */
  public void setShowLabels(boolean showLabels) {
    // Only the icon renderer has switchable labels, because the list renderer is always created
    // with labels on.
    final AbstractGalleryItemRenderer renderer = gallery.getItemRenderer();
    if (renderer instanceof DefaultGalleryItemRenderer) {
      ((DefaultGalleryItemRenderer) renderer).setShowLabels(showLabels);

      refreshItems();
    }
  }

  /** @return the current input */
  public ElementSource getInput() {
    return currentInput;
  }

  /**
   * Switches to the specified source and falls back to the default input when the current file
   * input is no longer valid.
   *
   * @param source the input source
   */
  public void setSource(InputSource source) {
    // Detaching from the old source first keeps the pane listening to exactly one source.
    if (lastSource != null) {
      lastSource.removeInputListener(sourceListener);
    }

    lastSource = source;
    lastSource.addInputListener(sourceListener);

    // With no input yet, only the listener changes. With an input, a file input is kept while its
    // path is still valid; a default input, or a file whose path is no longer valid, is replaced
    // by a freshly opened default input.
    if (currentInput != null) {
      if (!currentInput.isDefault()
          && InputFactory.isValid(((FileInput) currentInput).getPath())) {
        return;
      }

      setInput(InputFactory.openDefault(true).input);
    }
  }

  /** @param predicate the filter predicate */
  public void applyFilter(Predicate<LibraryItem> predicate) {
    // The new predicate takes effect in the delayed refresh, whose refreshContent call runs each
    // item through filter.accept.
    filter.setPredicate(predicate);

    refreshItems();
  }

  /** Updates the input. */
  private void updateInput(ElementSource input) {
    // Each input change is logged to the plugin log at INFO level.
    final String message = MessageFormat.format(decodeString(28430, -23455), input.toString());
    Activator.getDefault().getLog().log(new Status(IStatus.INFO, Activator.getPluginId(), message));

    // The previous input is disposed here, so a caller must not use it after passing a new one.
    if (currentInput != null) {
      currentInput.dispose();
    }

    currentInput = input;

    // The path bar is updated later on the UI thread. The task reads currentInput when it runs, so
    // after quick successive changes it shows the newest input.
    Display.getDefault()
        .asyncExec(
            () -> {
              // Skips the update if the pane was disposed before the task ran.
              if (pathBar.getControl().isDisposed()) {
                return;
              }

              logTrace(this, String.format(decodeString(28448, -19693), String.valueOf(input)));

              pathBar.setInput(currentInput);
            });

    final ISourceProviderService service =
        (ISourceProviderService) site.getService(ISourceProviderService.class);
    final GallerySourceProvider provider =
        (GallerySourceProvider) service.getSourceProvider(decodeString(28428, -19851));
    // Publishes whether the input is the default one, and its path, for expressions that depend on
    // them.
    provider.setDefaultInput(input.isDefault());

    // A default input has no file, so an empty path is published; any other input is cast to
    // FileInput for its path.
    Path path = Paths.get("");
    if (!input.isDefault()) {
      path = ((FileInput) input).getPath();
    }
    provider.setInputPath(path);

    // Asks for re-evaluation of the two properties, whose values may depend on the new input.
    IEvaluationService evaluationService =
        (IEvaluationService) site.getService(IEvaluationService.class);
    evaluationService.requestEvaluation(CanEvaluateSource.PROPERTY);
    evaluationService.requestEvaluation(HasSelectionSource.PROPERTY);
  }

  /** Updates the gallery items. */
  private void refreshItems() {
    // Two nulls make refreshContent reuse the gallery's current selection and expansion.
    scheduleRefresh(null, null);
  }

  private void scheduleRefresh(
      Collection<LibraryItem> selected, Collection<LibraryItem> expanded) {
    logEvent(this, String.format(decodeString(28472, 28950), String.valueOf(selected), String.valueOf(expanded)));
    logTrace(this, String.format(decodeString(28433, -3656), String.valueOf(selected), String.valueOf(expanded)));

    // Every scheduled refresh runs refreshContent 500 ms later, with the collections captured at
    // scheduling time.
    refreshScheduler.schedule(500, TimeUnit.MILLISECONDS, () -> refreshContent(selected, expanded));
  }

  private void refreshContent(Collection<LibraryItem> selected, Collection<LibraryItem> expanded) {
    logTrace(this, String.format(decodeString(28425, -10542), String.valueOf(selected), String.valueOf(expanded), String.valueOf(currentInput)));
    // Without an input there is nothing to show, so the gallery keeps its current items.
    if (currentInput == null) {
      return;
    }
    Display.getDefault()
        .asyncExec(
            () -> {
              logTrace(this, String.format(decodeString(28458, 16342), String.valueOf(selected), String.valueOf(expanded)));
              // The task may run after the pane was disposed, and then it does nothing.
              if (gallery.isDisposed()) {
                return;
              }
              // Set the selected items on the filter.
              final Collection<LibraryItem> selectedItems =
                  Optional.ofNullable(selected)
                      .orElse(
                          Stream.of(gallery.getSelection())
                              .map(item -> (LibraryItem) item.getData(decodeString(28476, -15795)))
                              .collect(Collectors.toList()));
              logTrace(this, String.format(decodeString(28447, -5482), String.valueOf(selectedItems)));
              filter.setSelected(selectedItems);

              // Set the expanded items in the filter.
              final Collection<LibraryItem> expandedItems =
                  Optional.ofNullable(expanded)
                      .orElse(
                          Stream.of(gallery.getItems())
                              .filter(item -> item.isExpanded())
                              .map(item -> (LibraryItem) item.getData(decodeString(28476, -15795)))
                              .collect(Collectors.toList()));
              logTrace(this, String.format(decodeString(28446, 2130), String.valueOf(expandedItems)));
              filter.setExpanded(expandedItems);

              // Set the items with the new items.
              final LibraryItem[] items =
                  currentInput.getItems(filter.getExpanded()).stream()
                      .filter(filter::accept)
                      .toArray(LibraryItem[]::new);
              // The filter's SetData handler reads this array. Setting the count and clearing all
              // items makes the virtual gallery request every item's data again.
              gallery.setData(decodeString(28443, 23295), items);
              gallery.setItemCount(items.length);
              gallery.clearAll();
            });
  }

  /**
   * Finds the gallery item holding the specified library item.
   *
   * @param id the library item
   * @param items the items to search in
   * @return the gallery item holding the specified library item or <code>null</code> if there is
   *     no such item
   */
  private GalleryItem findItem(LibraryItem id, GalleryItem[] items) {
    // Searches depth first: each item is checked, then its children are searched recursively.
    GalleryItem item = null;

    final boolean wasTestMode = isTestMode();
    for (final GalleryItem i : items) {
      if (id.equals(i.getData(decodeString(28476, -15795)))) {
        item = i;

        // In test mode the first match ends the scan at this level. Otherwise the scan goes on and
        // item holds whatever was assigned last.
        if (wasTestMode) {
          break;
        }
      }

      if (i.getItemCount() > 0) {
        final GalleryItem[] children = new GalleryItem[i.getItemCount()];
        for (int j = 0; j < children.length; ++j) {
          children[j] = i.getItem(j);
        }

        item = findItem(id, children);

        // In test mode a match found among the children also ends the scan of this level.
        if (item != null && wasTestMode) {
          break;
        }
      }
    }

    return item;
  }

  /** Creates the context menu. */
  private void createContextMenu() {
    // Create menu manager.
    final MenuManager menuMgr = new MenuManager(decodeString(28461, 9736));
    // Because the manager empties the menu each time it is shown, GalleryMenuListener rebuilds its
    // contents on every opening.
    menuMgr.setRemoveAllWhenShown(true);
    menuMgr.addMenuListener(new GalleryMenuListener(this));

    // Create menu.
    final Menu menu = menuMgr.createContextMenu(gallery);
    // Registering the menu with the site lets other contributions add entries, using the site's
    // selection provider.
    gallery.setMenu(menu);

    // Register menu for extension.
    site.registerContextMenu(decodeString(28442, 16470), menuMgr, site.getSelectionProvider());
  }

  /** @param manager the menu manager */
  private void fillContextMenu(IMenuManager manager) {
    // Adds one named group marker as the slot where registered contributions are placed.
    manager.add(new GroupMarker(decodeString(28431, 27421)));
  }

  /** Adds listeners to the gallery. */
  private void addListeners() {
    // The key listener is bound to the gallery; the resize listener is registered globally.
    ListenerRegistry.register(gallery, new GalleryKeyListener(this));

    ListenerRegistry.registerGlobal(new GalleryResizeListener(this));
  }

  /** Loads the default input into the gallery. */
  private void loadDefaultInput() {
    // Load the default input source.
    final ElementSource input = InputFactory.openDefault(false).input;

    // Expand the input's default items and select nothing.
    final List<LibraryItem> expanded = input.getDefaultExpanded();
    // An empty list, not null, so refreshContent selects nothing instead of keeping the gallery's
    // selection.
    final List<LibraryItem> selected = Collections.emptyList();

    logTrace(
        this, String.format(decodeString(28434, -3624), String.valueOf(expanded), String.valueOf(selected)));

    // updateInput runs first so that refreshContent finds the new input in currentInput.
    updateInput(input);

    refreshContent(selected, expanded);
  }

  /** @param point the point to select the item at */
  private void selectItemAt(Point point) {
    // The group under the point, else the last group if it is expanded.
    GalleryItem item = gallery.getGroup(point);

    // If no group is under the point, the last top-level item is used, but only when it is
    // expanded; an empty gallery gives null.
    if (item == null) {
      item =
          Optional.of(gallery.getItems())
              .filter(i -> i.length > 0)
              .map(i -> i[i.length - 1])
              .filter(i -> i.isExpanded())
              .orElse(null);
    }

    // The result goes to the pane's selection provider; the gallery's own selection is not
    // changed.
    if (item == null) {
      selectionProvider.setSelection(StructuredSelection.EMPTY);
    } else {
      // The first data key is preferred, and the second is the fallback when the first is absent.
      selectionProvider.setSelection(
          new StructuredSelection(
              Optional.ofNullable(item.getData(decodeString(28438, -18058)))
                  .orElse(item.getData(decodeString(28452, 29566)))));
    }
  }

  private void logEvent(Object owner, String string) {
    // The three log helpers differ only in the decoded category string passed to Log.
    Log.log(owner, decodeString(28439, -21384), string);
  }

  /** @param text the text to log */
  private void logMessage(String text) {
    Log.log(this, decodeString(28416, 21321), text);
  }

  /** @param text the text to log */
  private void logTrace(Object owner, String text) {
    Log.log(owner, decodeString(28422, 951), text);
  }

  // Accessors used by the helper classes of the gallery.

  static Gallery galleryOf(DiagramGalleryPane pane) {
    // Gives the helper classes access to the pane's private state; they read the same fields the
    // pane itself uses.
    return pane.gallery;
  }

  static ElementSource currentInputOf(DiagramGalleryPane pane) {
    return pane.currentInput;
  }

  static ElementSource lastSourceOf(DiagramGalleryPane pane) {
    return pane.lastSource;
  }

  static Color highlightColorOf(DiagramGalleryPane pane) {
    return pane.highlightColor;
  }

  static Color errorColorOf(DiagramGalleryPane pane) {
    return pane.errorColor;
  }

  static void logTraceFor(DiagramGalleryPane pane, Object owner, String text) {
    pane.logTrace(owner, text);
  }

  static ImageCache imageCacheOf(DiagramGalleryPane pane) {
    return pane.imageCache;
  }

  static void logEventFor(DiagramGalleryPane pane, Object owner, String text) {
    pane.logEvent(owner, text);
  }

  static void refreshItemsOf(DiagramGalleryPane pane) {
    pane.refreshItems();
  }

  static SelectionHolder selectionProviderOf(DiagramGalleryPane pane) {
    return pane.selectionProvider;
  }

  static void selectItemAtPoint(DiagramGalleryPane pane, Point point) {
    pane.selectItemAt(point);
  }

  static GalleryItem findItemIn(DiagramGalleryPane pane, LibraryItem id, GalleryItem[] items) {
    return pane.findItem(id, items);
  }

  static void fillContextMenuOf(DiagramGalleryPane pane, IMenuManager manager) {
    pane.fillContextMenu(manager);
  }

  /** Sets the test mode flag. */
  public static void setTestMode(boolean b) {
    testMode = b;
  }

  /** @return the test mode flag */
  public static boolean isTestMode() {
    return testMode;
  }

  /** @return whether the test mode flag is cleared */
  public static boolean isLive() {
    // Always the opposite of the test mode flag. Because the static initializer sets the flag,
    // this returns false until setTestMode(false) is called.
    final boolean wasTestMode = isTestMode();
    return !wasTestMode;
  }

  /** Decodes the string stored in the slot selected by the specified id. */
  private static String decodeString(int id, int seed) {
    // XORs the id with 0x6f0d and keeps the low 16 bits. For example, 28429 gives slot 0 and 28453
    // gives slot 40.
    final int index = (id ^ 0x6f0d) & 0xffff;
    // Each slot is decoded only once; later calls return the cached string.
    if (DECODED_STRINGS[index] == null) {
      final char[] chars = ENCODED_STRINGS[index].toCharArray();
      // The offset comes from the table entry at the low byte of the first character. An empty
      // string uses offset 0.
      final int offset = chars.length == 0 ? 0 : DECODE_TABLE[chars[0] & 0xff];
      // Even positions start from the low byte of the seed, and odd positions from the next byte,
      // each minus the offset and wrapped into 0 to 255. For example, seed -2179 has low byte 125
      // and next byte 247.
      int evenKey = (seed & 0xff) - offset;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((seed & 0xffff) >>> 8) - offset;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // The even and odd keys alternate. After each character, its key is rotated right by 3
      // within 8 bits and XORed with the decoded character, so each key depends on every earlier
      // decoded character of the same parity.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // The decoded string is interned and cached in the same slot for later calls.
      DECODED_STRINGS[index] = new String(chars).intern();
    }
    return DECODED_STRINGS[index];
  }
}
