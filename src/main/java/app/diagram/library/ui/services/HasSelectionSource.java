/*
 * Holds the property id that SiteSelectionListener passes to requestEvaluation; it cannot be
 * instantiated.
 */
package app.diagram.library.ui.services;

/** The property re-evaluated when the gallery's input or selection changed. */
public final class HasSelectionSource {

  public static final String PROPERTY = "app.diagram.library.hasSelection";

  private HasSelectionSource() {}
}
