/*
 * A static list of cache listeners. fire tells them in registration order, on the caller's thread.
 */
package app.diagram.common.cache;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The cache listeners of the application. */
public final class CacheRegistry {

  /**
   * Copy-on-write, so a listener may add or remove listeners during fire, while that pass still
   * walks the old list.
   */
  private static final List<CacheListener> listeners = new CopyOnWriteArrayList<>();

  private CacheRegistry() {}

  public static void addListener(CacheListener listener) {
    // Duplicates are not rejected; a listener added twice is told twice.
    listeners.add(listener);
  }

  public static void removeListener(CacheListener listener) {
    listeners.remove(listener);
  }

  /** Tells every listener that something changed. */
  public static void fire() {
    for (final CacheListener listener : listeners) {
      listener.cacheChanged();
    }
  }
}
