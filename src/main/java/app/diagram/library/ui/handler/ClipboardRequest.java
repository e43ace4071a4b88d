/*
 * Immutable pair of clipboard library items and whether they were cut or copied; type reports
 * LibraryItem as the content's element type.
 */
package app.diagram.library.ui.handler;

import app.diagram.common.clipboard.ClipboardContents;
import app.diagram.library.LibraryItem;

import java.util.List;

/** Library items on the clipboard, cut or copied. */
public record ClipboardRequest(List<LibraryItem> items, ClipboardOperation action)
    implements ClipboardContents {

  @Override
  public Class<?> type() {
    return LibraryItem.class;
  }
}
