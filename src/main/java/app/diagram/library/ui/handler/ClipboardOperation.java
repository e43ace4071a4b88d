/*
 * Marks clipboard library items as cut or copied.
 */
package app.diagram.library.ui.handler;

/** What a paste does with the library items on the clipboard. */
public enum ClipboardOperation {
  CUT, COPY
}
