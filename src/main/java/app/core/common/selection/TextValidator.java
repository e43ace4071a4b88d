/*
 * Callback pair: onInputChanged receives the new text, and validatePage re-checks the page on
 * demand.
 */
package app.core.common.selection;

/** Validates a page when its input changes. */
public interface TextValidator {
  void onInputChanged(String text);

  void validatePage();
}
