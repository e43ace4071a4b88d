/*
 * Single-method callback run after the library changed; apply takes no input and returns nothing.
 */
package app.core.diagram.actions;

/** An action run after the library changed. */
public interface RefreshAction {

  void apply();
}
