package app.diagram.common.cache;

/** Told when cached state changed and what shows it must be redrawn. */
public interface CacheListener {

  /** Called after a change. */
  void cacheChanged();
}
