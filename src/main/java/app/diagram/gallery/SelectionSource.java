/*
 * Single method giving the selection a drag begins with.
 */
package app.diagram.gallery;

import org.eclipse.jface.viewers.ISelection;

/** Supplies the selection a drag starts with. */
interface SelectionSource {

  ISelection getSelection();
}
