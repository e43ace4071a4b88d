/*
 * Work built from dropped or restored files. run reports its outcome as a status and may throw a
 * CoreException instead.
 */
package app.diagram.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/** A job made from dropped or restored files. */
public interface DropJob {
  IStatus run(IProgressMonitor monitor) throws CoreException;
}
