/*
 * Equinox application entry. start runs the workbench with an advisor whose first window opens
 * Perspective.ID and returns when the workbench closes. stop closes a running workbench from
 * outside the UI thread.
 */
package a.b.e.c;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/** Starts the workbench on the library perspective. */
public class Application implements IApplication {

  /** The workbench advisor: opens the library perspective. */
  public static class Advisor extends WorkbenchAdvisor {
    @Override
    public String getInitialWindowPerspectiveId() {
      return Perspective.ID;
    }
  }

  @Override
  public Object start(IApplicationContext context) throws Exception {
    return run(new Advisor());
  }

  /**
   * Runs the workbench until it closes.
   *
   * @param advisor the workbench advisor
   * @return the exit code
   */
  public static Object run(WorkbenchAdvisor advisor) {
    // The display exists before the workbench and is disposed in finally, even when the workbench
    // throws.
    final Display display = PlatformUI.createDisplay();
    try {
      final int code = PlatformUI.createAndRunWorkbench(display, advisor);
      // Only a restart request maps to EXIT_RESTART; every other return code ends as EXIT_OK.
      return code == PlatformUI.RETURN_RESTART ? EXIT_RESTART : EXIT_OK;
    } finally {
      display.dispose();
    }
  }

  @Override
  public void stop() {
    if (PlatformUI.isWorkbenchRunning()) {
      // stop may be called off the UI thread, so the close runs on the display thread and stop
      // waits for it.
      PlatformUI.getWorkbench().getDisplay().syncExec(() -> PlatformUI.getWorkbench().close());
    }
  }
}
