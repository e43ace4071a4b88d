/*
 * A unit of document work run in a job; it receives a progress monitor and reports its outcome as
 * a status.
 */
package app.diagram.document.operations;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/** An operation on diagram documents, run in a job. */
public interface DocumentOperation {
  IStatus run(IProgressMonitor monitor);
}
