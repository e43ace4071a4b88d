package app.diagram.common;

/** Switches for optional behaviour. */
public final class FeatureFlags {

  /** Whether a mouse-triggered context menu selects the gallery item under the pointer. */
  public static final boolean ENABLED = true;

  private FeatureFlags() {}
}
