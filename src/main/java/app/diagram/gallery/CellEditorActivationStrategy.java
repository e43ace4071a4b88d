package app.diagram.gallery;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.events.MouseEvent;

/**
 * This strategy adjusts the activation of the cell editor. The editor is only activated when the
 * same cell is selected again, its expansion state has not changed and the activation filter of the
 * owner does not suppress the event.
 */
class CellEditorActivationStrategy
    extends ColumnViewerEditorActivationStrategy {

	  /** the source of the previous activation event */
	  private Object lastSource;

	  /** the expansion state of the item of the previous activation event */
	  private Boolean lastExpanded;
  /** the diagram explorer which has this editor activation strategy */
  final LibraryTreeView owner;

  /**
   * Creates a new editor activation strategy to adjust the activation of a newly created tree viewer
   * cell editor.
   * 
   * @param explorer the diagram explorer which has this editor activation strategy
   * @param viewer the viewer this strategy is used for
   */
  CellEditorActivationStrategy(final LibraryTreeView explorer, final ColumnViewer viewer) {
    super(viewer);
    this.owner = explorer;
  }

  @Override
  protected boolean isEditorActivationEvent(final ColumnViewerEditorActivationEvent event) {
    // This check comes before the state updates, so a suppressed event never counts as the earlier
    // event.
    if (owner.activationFilter().suppresses(event)) {
      return false;
    }

    final Object previousSource = lastSource;
    // The source is recorded even when the event is rejected. A click on another cell therefore
    // becomes the new first click, and activation needs two events on the same cell.
    lastSource = event.getSource();
    if (previousSource != null && !previousSource.equals(event.getSource())) {
      return false;
    }

    final Boolean previousExpanded = lastExpanded;
    // The source must be a ViewerCell on a GridItem. The very first event always fails. The
    // reference comparison works because autoboxing yields the shared TRUE/FALSE instances.
    lastExpanded = ((GridItem) ((ViewerCell) lastSource).getItem()).isExpanded();
    if (previousExpanded == null || previousExpanded != lastExpanded) {
      return false;
    }

    boolean supported =
        event.eventType == ColumnViewerEditorActivationEvent.MOUSE_CLICK_SELECTION
            && ((MouseEvent) event.sourceEvent).count == 1;
    supported = supported ? super.isEditorActivationEvent(event) : false;
    return supported;
  }

}
