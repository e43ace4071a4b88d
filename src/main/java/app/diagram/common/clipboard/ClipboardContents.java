package app.diagram.common.clipboard;

/** What the clipboard holds. */
public interface ClipboardContents {

  /** @return the type of the elements held */
  Class<?> type();
}
