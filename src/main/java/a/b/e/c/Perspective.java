package a.b.e.c;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/** The perspective holding the library view beside the editor area. */
public class Perspective implements IPerspectiveFactory {

  /** The perspective's id. */
  public static final String ID = "app.diagram.library.perspective";

  @Override
  public void createInitialLayout(IPageLayout layout) {
    // the library view's id is the handlers' hidden constant, now ""
    layout.addView("", IPageLayout.LEFT, 0.7f, layout.getEditorArea());
  }
}
