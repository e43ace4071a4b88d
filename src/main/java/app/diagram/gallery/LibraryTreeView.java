/*
 * Builds and owns the library tree: an editable Nebula Grid tree viewer with a name column that
 * can be renamed in place and a right-aligned child-count column. The constructor wires the
 * content and label providers, editor activation, tooltips and dragging items out as a local
 * selection or as files. It also installs drops through LibraryDropListener, a context menu
 * registered with the view site, and a cache listener removed when the grid is disposed.
 * attachGallery links the tree and a DiagramGalleryPane in both directions. The static helpers
 * give the package's listener classes access to the viewer and the menu.
 */
package app.diagram.gallery;

import a.b.e.c.DiagramLibraryUiMessages;
import app.diagram.common.cache.CacheListener;
import app.diagram.common.cache.CacheRegistry;
import app.diagram.library.ElementSource;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchActionConstants;

/** The library's data folders, groups and diagrams as a tree with a name and a count column. */
class LibraryTreeView {

  /** Tells the name editor's activation which events start no editor. */
  interface ActivationFilter {
    boolean suppresses(ColumnViewerEditorActivationEvent event);
  }

  /** The id of the tree's context menu. */
  static final String MENU_ID = "app.diagram.library.tree";

  private final IViewSite site;
  private final EditableGridTreeViewer viewer;

  /**
   * No second editor starts while one is open; of the mouse, only the clicks that CellMouseListener
   * passes on count, so a first click selects and a second click on the item edits it.
   */
  private final ActivationFilter activationFilter = event -> viewerOf(this).isCellEditorActive()
      || event.sourceEvent instanceof MouseEvent && !(event instanceof CellEditorActivationEvent);

  /**
   * Added to CacheRegistry in the constructor and removed when the grid is disposed, so the
   * registry never keeps a listener for a disposed tree.
   */
  private final CacheListener refreshListener = new WorkbenchRefreshListener(this);

  /**
   * Added to the gallery's selection provider by attachGallery.
   */
  private final SelectionChangeListener galleryListener = new SelectionChangeListener(this);

  /** Where a drop on the tree lands; for the tree's drop listener. */
  final DropTargetProvider dropTargets = new DropTargetSupport(this);

  LibraryTreeView(Composite parent, IViewSite site, ElementSource input) {
    this.site = site;
    // MULTI lets several items be selected at once for dragging and menu actions.
    viewer = new EditableGridTreeViewer(parent, SWT.MULTI | SWT.V_SCROLL);
    viewer.setContentProvider(new TreeContentProvider());
    final Grid grid = viewer.getGrid();
    grid.setHeaderVisible(true);

    final GridViewerColumn name = new GridViewerColumn(viewer, SWT.NONE);
    name.getColumn().setText(DiagramLibraryUiMessages.DataFoldersPane_columnTitleName);
    name.setLabelProvider(new LibraryItemLabelProvider(input));
    name.setEditingSupport(new LibraryItemEditingSupport(this, viewer));
    final GridViewerColumn count = new GridViewerColumn(viewer, SWT.RIGHT);
    count.getColumn().setText(DiagramLibraryUiMessages.DataFoldersPane_columnTitleCount);
    // The count column keeps a fixed narrow width; the name column is given to
    // ColumnResizeListener, attached to the grid's control events.
    count.getColumn().setWidth(36);
    count.setLabelProvider(new ChildCountLabelProvider());
    grid.addControlListener(new ColumnResizeListener(this, name));
    // CellEditorActivationStrategy decides which events open the name editor; it reaches the
    // filter above through activationFilter().
    TreeViewerEditor.create(viewer, new CellEditorActivationStrategy(this, viewer),
        ColumnViewerEditor.DEFAULT);
    ColumnViewerToolTipSupport.enableFor(viewer);

    // The dragged items come from the current selection and are offered both as a local selection
    // and as files.
    viewer.addDragSupport(DND.DROP_COPY | DND.DROP_MOVE,
        new Transfer[] {LocalSelectionTransfer.getTransfer(), FileTransfer.getInstance()},
        new SelectionDragSource(new SelectionSupplier(this)));
    // Drops on the tree go through dropTargets, which finds the library item under the drop.
    LibraryDropListener.install(dropTargets);

    final MenuManager menu = new MenuManager();
    // Clearing the menu each time it is shown lets MenuShowListener build it anew for the current
    // selection.
    menu.setRemoveAllWhenShown(true);
    menu.addMenuListener(new MenuShowListener(this));
    grid.setMenu(menu.createContextMenu(grid));
    // under the view's id, now "", a menu gets no popup:org.eclipse.ui.popup.any entries
    site.registerContextMenu(MENU_ID, menu, site.getSelectionProvider());

    CacheRegistry.addListener(refreshListener);
    grid.addDisposeListener(e -> CacheRegistry.removeListener(refreshListener));
    // The input is set last, so the providers, columns and listeners are all in place before the
    // first rows are built.
    viewer.setInput(input);
  }

  ActivationFilter activationFilter() {
    return activationFilter;
  }

  IViewSite site() {
    return site;
  }

  EditableGridTreeViewer getViewer() {
    return viewer;
  }

  ISelection currentSelection() {
    return viewer.getSelection();
  }

  /** The gallery shows the folder selected in the tree; the tree selects what the gallery selects. */
  void attachGallery(DiagramGalleryPane gallery) {
    // The gallery follows the tree's selection, and the tree listens to the gallery's selection.
    gallery.addViewerListener(viewer);
    gallery.getSelectionProvider().addSelectionChangedListener(galleryListener);
  }

  static EditableGridTreeViewer viewerOf(LibraryTreeView tree) {
    return tree.viewer;
  }

  static void fillMenu(LibraryTreeView tree, IMenuManager manager) {
    // Only the standard additions marker is added; the menu's entries come from contributions
    // placed at that marker.
    manager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
  }
}
