/*
 * Builds and wires the library view: a horizontal sash with a filter field above a library tree on
 * the left and the gallery pane on the right, weighted one to two. init hands the pane its own
 * whole-library input and the memento, and createPartControl, which the workbench calls after
 * init, makes the widgets, attaches tree and filter to the pane, adds the listeners and restores
 * the pane's state. The pane's selection holder is the site's selection provider and also drives
 * the Cut, Copy, Paste and Print actions. The static accessors let the helper listeners, which are
 * given the view, reach its parts.
 */
package app.diagram.gallery;

import app.diagram.common.ui.SelectionHolder;
import app.diagram.library.ChildrenContainer;
import app.diagram.library.InputFactory;
import app.diagram.library.InputListener;
import app.diagram.library.InputSource;
import app.diagram.library.ui.handler.CopyLibraryItemAction;
import app.diagram.library.ui.handler.CutLibraryItemAction;
import app.diagram.library.ui.handler.LibraryItemAction;
import app.diagram.library.ui.handler.PasteLibraryItemAction;
import app.diagram.library.ui.handler.PrintDiagramsAction;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.ViewPart;

/**
 * The library view: the filter text over the tree of data folders, beside the gallery with its
 * path bar. The gallery's selection holder is the view's selection.
 */
public class LibraryView extends ViewPart {

  private final DiagramGalleryPane pane = new DiagramGalleryPane();
  /**
   * The tree's input is a whole-library source separate from the pane's; dispose removes the
   * listeners added through it.
   */
  private final InputSource treeInput = InputFactory.openDefault(false).input;

  /**
   * Kept from init so that createPartControl can restore the pane's state once its controls exist;
   * the workbench passes null when there is no saved state.
   */
  private IMemento memento;
  private LibraryTreeView tree;
  private GalleryFilter filter;
  /**
   * Written only through setActiveControl; setFocus falls back to the pane while this is unset or
   * disposed.
   */
  private Control activeControl;

  /** Refreshes the tree when the library changed. */
  private final InputListener libraryListener = () -> Display.getDefault().asyncExec(() -> {
    // Library changes can be fired from job threads, so the work is posted to the UI thread, and
    // by the time it runs the view may already be closed.
    if (!tree.getViewer().getControl().isDisposed()) {
      new ChangeActionHandler(this).apply();
    }
  });

  @Override
  public void init(IViewSite site, IMemento memento) throws PartInitException {
    super.init(site, memento);
    this.memento = memento;
    pane.init(this, site, memento, InputFactory.openDefault(false).input);
  }

  @Override
  public void createPartControl(Composite parent) {
    // the pane registers its menu with the site's selection provider
    getSite().setSelectionProvider(holder(this));
    final SashForm sash = new SashForm(parent, SWT.HORIZONTAL);
    final Composite left = new Composite(sash, SWT.NONE);
    left.setLayout(GridLayoutFactory.fillDefaults().spacing(0, 2).create());
    filter = new GalleryFilter(left);
    filter.getControl().setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
    tree = new LibraryTreeView(left, getViewSite(), treeInput);
    tree.getViewer().getControl().setLayoutData(
        GridDataFactory.fillDefaults().grab(true, true).create());
    pane.createControl(sash);
    sash.setWeights(1, 2);

    // Wiring follows widget creation so that every listener's target already exists.
    tree.attachGallery(pane);
    filter.attachGallery(pane);
    tree.getViewer().addSelectionChangedListener(new SelectionHandler(this));
    tree.getViewer().getGrid().addSelectionListener(new SelectionSyncListener(this));
    tree.getViewer().getGrid().addMenuDetectListener(new GridMenuListener(this));
    filter.getControl().addMenuDetectListener(new ViewerMenuListener(this));
    // Added only after tree is assigned, since the listener dereferences tree when it runs.
    treeInput.addInputListener(libraryListener);
    pane.restoreState(memento);
    createActions();
  }

  /** The Cut, Copy, Paste and Print actions: the view's global action handlers. */
  private void createActions() {
    final IActionBars bars = getViewSite().getActionBars();
    // commands and actions are parallel arrays: entry i of one belongs to entry i of the other, so
    // both must keep the same order and length.
    final ActionFactory[] commands = {ActionFactory.CUT, ActionFactory.COPY, ActionFactory.PASTE,
        ActionFactory.PRINT};
    final LibraryItemAction[] actions = {new CutLibraryItemAction(), new CopyLibraryItemAction(),
        new PasteLibraryItemAction(), new PrintDiagramsAction()};
    for (int i = 0; i < actions.length; i++) {
      final LibraryItemAction action = actions[i];
      // the workbench maps no action id to its command here: the action names its command
      action.setActionDefinitionId(commands[i].getCommandId());
      holder(this).addSelectionChangedListener(action);
      // Primes each action with an empty selection before any real selection arrives.
      action.selectionChanged(StructuredSelection.EMPTY);
      bars.setGlobalActionHandler(action.getId(), action);
    }
    // Publishes the handlers set in the loop to the workbench.
    bars.updateActionBars();
  }

  @Override
  public void saveState(IMemento memento) {
    pane.saveState(memento);
  }

  @Override
  public void setFocus() {
    if (activeControl != null && !activeControl.isDisposed()) {
      activeControl.setFocus();
    } else {
      pane.setFocus();
    }
  }

  @Override
  public void dispose() {
    // Removes the library listener added in createPartControl, through the tree input's own
    // listener list.
    treeInput.dispose();
    pane.dispose();
    super.dispose();
  }

  /** Brings the view to the front, restored where it was minimised, and gives it focus. */
  public void activate() {
    final IWorkbenchPage page = getSite().getPage();
    if (page.getPartState(page.getReference(this)) == IWorkbenchPage.STATE_MINIMIZED) {
      page.setPartState(page.getReference(this), IWorkbenchPage.STATE_RESTORED);
    }
    page.activate(this);
  }

  /** Selects the group or data folder in the tree and shows it in the gallery. */
  public void selectItem(ChildrenContainer container) {
    // The holder is the view's selection provider, so this selection also reaches the actions and
    // the site; reveal then scrolls the tree to the container.
    holder(this).setSelection(new StructuredSelection(container));
    tree.getViewer().reveal(container);
  }

  /**
   * Package-level accessors for the helper listeners, which receive the view rather than its
   * fields.
   */
  static DiagramGalleryPane gallery(LibraryView view) {
    return view.pane;
  }

  static void refreshTree(LibraryView view) {
    view.tree.getViewer().refresh();
  }

  static LibraryTreeView treeOf(LibraryView view) {
    return view.tree;
  }

  static GalleryFilter filterOf(LibraryView view) {
    return view.filter;
  }

  /**
   * Every use of the view's selection goes through this one holder, so the site, the actions and
   * selectItem all see the same selection.
   */
  static SelectionHolder holder(LibraryView view) {
    return DiagramGalleryPane.selectionProviderOf(view.pane);
  }

  static void setActiveControl(LibraryView view, Control control) {
    view.activeControl = control;
  }
}
