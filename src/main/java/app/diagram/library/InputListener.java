/*
 * Callback run when the library's content has changed.
 */
package app.diagram.library;

/** Told when the library has changed. */
public interface InputListener {
  void inputChanged();
}
