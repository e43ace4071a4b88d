/*
 * A plain selection provider. It starts with the empty structured selection, stores whatever
 * selection it is given and passes it to each registered listener synchronously.
 */
package app.diagram.common.ui;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/** A selection provider that holds the selection it is given and tells its listeners. */
public class SelectionHolder implements ISelectionProvider {

  /**
   * ListenerList skips a listener that is already present, so one added twice is told once.
   * Iteration runs over a snapshot, so a listener may unregister while being told.
   */
  private final ListenerList<ISelectionChangedListener> listeners = new ListenerList<>();

  private ISelection selection = StructuredSelection.EMPTY;

  @Override
  public void addSelectionChangedListener(ISelectionChangedListener listener) {
    listeners.add(listener);
  }

  @Override
  public void removeSelectionChangedListener(ISelectionChangedListener listener) {
    listeners.remove(listener);
  }

  @Override
  public ISelection getSelection() {
    return selection;
  }

  @Override
  public void setSelection(ISelection selection) {
    // Stored before the event is built, so a listener calling getSelection sees the new value;
    // setting an equal selection fires again.
    this.selection = selection;
    final SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
    for (final ISelectionChangedListener listener : listeners) {
      listener.selectionChanged(event);
    }
  }
}
