/*
 * Only holds the property id that evaluations are requested for; it cannot be instantiated.
 */
package app.diagram.library.ui.services;

/** The property re-evaluated when the gallery's input changed. */
public final class CanEvaluateSource {

  public static final String PROPERTY = "app.diagram.library.canEvaluate";

  private CanEvaluateSource() {}
}
