/*
 * Single holder of the clipboard contents: setContents swaps them and then fires CacheRegistry, so
 * views that redraw read the new contents.
 */
package app.diagram.common.clipboard;

import app.diagram.common.cache.CacheRegistry;

/** The application's clipboard; a change tells the cache listeners so views redraw. */
public final class ClipboardService {

  private static final ClipboardService instance = new ClipboardService();

  /**
   * volatile so a read on any thread sees the last contents set. The initial contents report
   * Object as their type, which contents() documents as empty.
   */
  private volatile ClipboardContents contents = () -> Object.class;

  private ClipboardService() {}

  public static ClipboardService getInstance() {
    return instance;
  }

  /** @return the contents; empty contents have the type Object */
  public ClipboardContents contents() {
    return contents;
  }

  public void setContents(ClipboardContents contents) {
    this.contents = contents;
    // Fired after the assignment, on the setter's thread.
    CacheRegistry.fire();
  }
}
