/*
 * Builds the initial page layout. One view goes to the left of the editor area, split at 0.7. Then
 * every placeholder that the e4 model service finds for it in the layout's model is tagged so it
 * can be neither closed nor detached, and its parent is tagged so it cannot be detached.
 */
package a.b.e.c;

import java.util.List;

import org.eclipse.e4.ui.model.application.ui.advanced.MPlaceholder;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.e4.compatibility.ModeledPageLayout;

/** The perspective holding the library view beside the editor area. */
public class Perspective implements IPerspectiveFactory {

  /** The perspective's id. */
  public static final String ID = "app.diagram.library.perspective";

  /**
   * The cast to ModeledPageLayout holds only for layouts handed in by the compatibility layer. The
   * placeholders exist in its model only once addView has run, so the tagging has to come after
   * it.
   */
  @Override
  public void createInitialLayout(IPageLayout layout) {
    // the library view's id is the handlers' hidden constant, now ""
    layout.addView("", IPageLayout.LEFT, 0.7f, layout.getEditorArea());
    // the view can neither be closed nor detached into a window that closes it, so it stays
    // reachable (minimised, Window > Diagram Library shows it); getViewLayout finds no view by the
    // id "", so its placeholder is tagged as it would tag it, and its stack, which a lone tab drags
    for (final MPlaceholder view : PlatformUI.getWorkbench().getService(EModelService.class)
        .findElements(((ModeledPageLayout) layout).getModel(), "", MPlaceholder.class)) {
      // findElements searches the whole model of this layout, so every matching placeholder gets
      // both tags, not just the first.
      view.getTags().addAll(List.of(IPresentationEngine.NO_CLOSE, IPresentationEngine.NO_DETACH));
      // getParent is the container holding the placeholder, which gets the detach tag alone and so
      // may still be closed.
      view.getParent().getTags().add(IPresentationEngine.NO_DETACH);
    }
  }
}
