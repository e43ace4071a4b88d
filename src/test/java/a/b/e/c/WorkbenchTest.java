/*
 * Checks the started workbench. It verifies the active perspective and that every message constant
 * is loaded. It then verifies that the view has no close button and can't be detached. Finally,
 * after being minimised, the view must come back restored and active through the show-view
 * command.
 */
package a.b.e.c;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;

class WorkbenchTest {

  @Test
  void startsOnTheLibraryPerspectiveWithItsMessages() throws Exception {
    assertEquals(Perspective.ID, PlatformUI.getWorkbench().getActiveWorkbenchWindow()
        .getActivePage().getPerspective().getId());
    // Each public static field of the messages class must hold loaded text; NLS fills a key
    // missing from the properties file with text beginning "NLS missing message".
    for (final Field field : DiagramLibraryUiMessages.class.getFields()) {
      if (Modifier.isStatic(field.getModifiers())) {
        final String message = (String) field.get(null);
        assertNotNull(message, field.getName());
        assertFalse(message.startsWith("NLS missing message"), field.getName());
      }
    }
  }

  @Test
  void libraryViewCannotBeClosedNorDetachedAndWindowMenuRestoresItWhenMinimised() throws Exception {
    final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
        .getActivePage();
    final IViewPart view = page.findView("");
    final MPart part = view.getSite().getService(MPart.class);
    // The part's shared reference sits in a stack whose widget is the tab folder.
    final CTabFolder tabs = (CTabFolder) part.getCurSharedRef().getParent().getWidget();
    assertFalse(tabs.getItem(0).getShowClose());
    // a lone tab drags its stack: neither may leave the window
    assertTrue(part.getCurSharedRef().getTags().contains(IPresentationEngine.NO_DETACH));
    assertTrue(part.getCurSharedRef().getParent().getTags()
        .contains(IPresentationEngine.NO_DETACH));
    page.setPartState(page.getReference(view), IWorkbenchPage.STATE_MINIMIZED);
    // Minimising takes effect through the UI, so the test waits for the folder to hide before
    // going on.
    UiWait.until(() -> !tabs.isVisible());
    PlatformUI.getWorkbench().getService(IHandlerService.class)
        .executeCommand("app.diagram.library.showView", null);
    // This wait makes sure the command's restore has reached the widgets before the state and the
    // active part are checked.
    UiWait.until(tabs::isVisible);
    assertEquals(IWorkbenchPage.STATE_RESTORED, page.getPartState(page.getReference(view)));
    assertSame(view, page.getActivePart());
  }
}
