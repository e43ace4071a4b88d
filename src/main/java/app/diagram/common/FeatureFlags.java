/*
 * Compile-time switches; as constant booleans they are inlined where read, so classes using one
 * must be recompiled after it changes.
 */
package app.diagram.common;

/** Switches for optional behaviour. */
public final class FeatureFlags {

  /** Whether a mouse-triggered context menu selects the gallery item under the pointer. */
  public static final boolean MENU_SELECTS_ITEM_UNDER_POINTER = true;

  private FeatureFlags() {}
}
