/*
 * Unchecked, so DiagramModel.load declares only IOException and callers have to catch this
 * separately.
 */
package app.diagram.model;

/** A diagram or library model that cannot be used. */
public class ModelException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public ModelException(String message, Throwable cause) {
    super(message, cause);
  }
}
