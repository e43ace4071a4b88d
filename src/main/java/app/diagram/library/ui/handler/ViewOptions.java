/*
 * Holds one process-wide flag in a static field; it starts false, isn't persisted, and isActive
 * reads the same value as isEnabled.
 */
package app.diagram.library.ui.handler;

/** An option of the library view, kept while the program runs: whether dangling items are deleted. */
public final class ViewOptions {

  private static boolean enabled;

  private ViewOptions() {}

  /** @return whether the option is set */
  public static boolean isEnabled() {
    return enabled;
  }

  /** @return whether the option is set */
  public static boolean isActive() {
    return isEnabled();
  }

  /** @param value whether the option is set */
  public static void setEnabled(boolean value) {
    enabled = value;
  }
}
