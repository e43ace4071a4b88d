/*
 * Runs a list of DocumentOperation objects in order and merges every status they return into one
 * MultiStatus, whose severity is the worst of them. Each operation gets its own one-unit share of
 * the progress monitor.
 */
package app.diagram.document.operations;

import a.b.e.c.Activator;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.SubMonitor;

/** Runs operations one after the other and collects their statuses. */
public class OperationRunner {
  private final List<? extends DocumentOperation> operations;

  public OperationRunner(List<? extends DocumentOperation> operations) {
    this.operations = operations;
  }

  public IStatus run(IProgressMonitor monitor) {
    SubMonitor sub = SubMonitor.convert(monitor, operations.size());
    MultiStatus status = new MultiStatus(Activator.getPluginId(), IStatus.OK, "Document operations", null);
    for (DocumentOperation operation : operations) {
      // An exception thrown by an operation is not caught here and stops the ones after it.
      status.add(operation.run(sub.split(1)));
    }
    return status;
  }
}
