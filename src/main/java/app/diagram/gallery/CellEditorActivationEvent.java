package app.diagram.gallery;

import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.events.MouseEvent;

/**
 * Editor activation event for a cell, created from a mouse event.
 */
class CellEditorActivationEvent
    extends ColumnViewerEditorActivationEvent {

  /**
   * A fixed value keeps the serialized form stable when this class is recompiled.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Creates a new event for the cell
   * 
   * @param cell the cell to activate
   * @param event the event that was triggered from the cell
   */
  public CellEditorActivationEvent(final ViewerCell cell, final MouseEvent event) {
    // The superclass derives the event type from the mouse event's click count.
    super(cell, event);
  }

}
