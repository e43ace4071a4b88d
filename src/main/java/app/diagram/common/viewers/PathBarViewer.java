/*
 * A JFace viewer drawn as a flat tool bar. Every input change runs refresh, which rebuilds the
 * radio items from the structured content provider and the label provider and selects the last
 * element. The selection lives in a field, and showSelection checks the item whose data is the
 * first selected element.
 */
package app.diagram.common.viewers;

import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The path bar: one radio tool item per element of the content provider, in a row. Setting the
 * input selects the last element without an event; clicking an entry selects it and fires a
 * selection change.
 */
public class PathBarViewer extends ContentViewer {

  private final ToolBar toolBar;

  private IStructuredSelection selection = StructuredSelection.EMPTY;

  /** @param parent the parent composite */
  public PathBarViewer(Composite parent) {
    toolBar = new ToolBar(parent, SWT.FLAT | SWT.HORIZONTAL);
    // hookControl ties the tool bar's disposal to the viewer.
    hookControl(toolBar);
  }

  @Override
  public Control getControl() {
    return toolBar;
  }

  @Override
  public ISelection getSelection() {
    return selection;
  }

  /** @return the selected entry's element, as a structured selection */
  public IStructuredSelection getStructuredSelection() {
    return selection;
  }

  @Override
  protected void inputChanged(Object input, Object oldInput) {
    // Content and label providers must be set before setInput, because refresh casts them to
    // IStructuredContentProvider and ILabelProvider.
    refresh();
  }

  @Override
  public void refresh() {
    // All items are disposed first, so refresh always rebuilds the bar from scratch.
    for (final ToolItem item : toolBar.getItems()) {
      item.dispose();
    }
    final Object[] elements =
        ((IStructuredContentProvider) getContentProvider()).getElements(getInput());
    final ILabelProvider labels = (ILabelProvider) getLabelProvider();
    for (final Object element : elements) {
      final ToolItem item = new ToolItem(toolBar, SWT.RADIO);
      item.setData(element);
      item.setText(labels.getText(element));
      item.setImage(labels.getImage(element));
      item.addListener(
          SWT.Selection,
          event -> {
            // In a radio group SWT sends Selection both to the item being unchecked and to the one
            // being checked. Only the newly checked item reports, so one click fires one event.
            if (item.getSelection()) {
              setSelection(new StructuredSelection(element), false);
              fireSelectionChanged(new SelectionChangedEvent(this, selection));
            }
          });
    }
    // E.g. elements [library, shapes, arrows] give three items with arrows checked; no elements
    // give the empty selection.
    selection =
        elements.length == 0
            ? StructuredSelection.EMPTY
            : new StructuredSelection(elements[elements.length - 1]);
    showSelection();
    // requestLayout lets the parent resize for the new number of items.
    toolBar.requestLayout();
  }

  @Override
  public void setSelection(ISelection selection, boolean reveal) {
    // Only structured selections are accepted by this cast; reveal is ignored and no event fires.
    this.selection = (IStructuredSelection) selection;
    showSelection();
  }

  private void showSelection() {
    for (final ToolItem item : toolBar.getItems()) {
      // The match is by identity: a selection holding an equal but distinct object checks no item.
      item.setSelection(item.getData() == selection.getFirstElement());
    }
  }
}
