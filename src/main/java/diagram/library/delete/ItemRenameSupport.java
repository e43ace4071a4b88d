/*
 * Provides a single-use text cell editor for renaming a library item. It makes a NameValidator for
 * the item and installs a CellValidator built on this editor; the static getters expose the site
 * and that validator within the package. Activation moves the text into the cell's control and
 * switches the edit actions off through the ActionStateSaver. Deactivation restores them, and the
 * end of an edit disposes the editor.
 */
package diagram.library.delete;

import app.diagram.library.LibraryItem;
import app.diagram.library.ui.support.NameValidator;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorDeactivationEvent;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewSite;

/**
 * Edits an item's name in place: the name is checked by its {@link NameValidator}, and the view's
 * Cut, Copy and Paste are off while the editor is open.
 */
public class ItemRenameSupport extends TextCellEditor {
  private final IViewSite site;
  private final IInputValidator validator;
  private final ActionStateSaver actions = new ActionStateSaver(this);

  /**
   * The text is made in the clicked tree, which has the focus: one moved into a tree later would
   * stand off by the tree's header. Else it is made in the site's shell and moves on activation.
   */
  public ItemRenameSupport(Object activationFilter, LibraryItem item, IViewSite site) {
    super(site.getShell().getDisplay().getFocusControl() instanceof Composite tree ? tree
        : site.getShell());
    this.site = site;
    this.validator = new NameValidator(item);
    setValidator(new CellValidator(this));
  }

  static IViewSite getSite(ItemRenameSupport support) {
    return support.site;
  }

  static IInputValidator getValidator(ItemRenameSupport support) {
    return support.validator;
  }

  @Override
  public void activate(ColumnViewerEditorActivationEvent event) {
    // Reparenting to the cell's control also covers an editor first made in the shell, whose text
    // would otherwise sit outside the tree.
    getControl().setParent((Composite) ((ViewerCell) event.getSource()).getControl());
    // Actions are switched off before the base class shows the editor; deactivate restores them.
    actions.disableEditActions();
    super.activate(event);
  }

  @Override
  public void deactivate() {
    // the cell editor's constructor deactivates it before the fields are set
    if (actions != null) {
      actions.restoreActions();
    }
    super.deactivate();
  }

  /** A new editor is made for each edit, so the old one goes when its edit ends. */
  @Override
  public void deactivate(ColumnViewerEditorDeactivationEvent event) {
    super.deactivate(event);
    dispose();
  }
}
