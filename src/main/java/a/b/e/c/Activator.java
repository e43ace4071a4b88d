/*
 * Keeps the running plug-in instance in a static field between start and stop, so static helpers
 * can reach its bundle and log. It also holds an int array set through updateState or record.
 */
package a.b.e.c;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/** The plug-in's activator. */
public class Activator extends AbstractUIPlugin {

  /** The shared instance. */
  private static Activator plugin;

  /** The state last recorded. */
  private static int[] state;

  @Override
  public void start(BundleContext context) throws Exception {
    super.start(context);
    // Set only after super.start succeeds, so getDefault never hands out an instance whose start
    // failed.
    plugin = this;
  }

  @Override
  public void stop(BundleContext context) throws Exception {
    // Cleared before super.stop, so callers see null while the bundle shuts down.
    plugin = null;
    super.stop(context);
  }

  /** @return the shared instance */
  public static Activator getDefault() {
    return plugin;
  }

  /** @return the plug-in's id */
  public static String getPluginId() {
    // Works only between start and stop, while plugin is set.
    return plugin.getBundle().getSymbolicName();
  }

  /** @param newState the state to record */
  public static void updateState(int[] newState) {
    // The array is stored as given, not copied, so later writes by the caller show through
    // getState.
    state = newState;
  }

  /** @param newState the state to record */
  public static void record(int[] newState) {
    updateState(newState);
  }

  /** @return the state last recorded, or null */
  public static int[] getState() {
    return state;
  }
}
