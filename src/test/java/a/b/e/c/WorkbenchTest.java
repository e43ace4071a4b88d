package a.b.e.c;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

class WorkbenchTest {

  @Test
  void startsOnTheLibraryPerspectiveWithItsMessages() throws Exception {
    assertEquals(Perspective.ID, PlatformUI.getWorkbench().getActiveWorkbenchWindow()
        .getActivePage().getPerspective().getId());
    for (final Field field : DiagramLibraryUiMessages.class.getFields()) {
      if (Modifier.isStatic(field.getModifiers())) {
        final String message = (String) field.get(null);
        assertNotNull(message, field.getName());
        assertFalse(message.startsWith("NLS missing message"), field.getName());
      }
    }
  }
}
