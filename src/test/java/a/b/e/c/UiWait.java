/*
 * Lets UI tests wait for asynchronous work without blocking the event loop that work depends on; a
 * timeout ends the wait by failing the test.
 */
package a.b.e.c;

import static org.junit.jupiter.api.Assertions.fail;

import java.util.function.BooleanSupplier;
import org.eclipse.swt.widgets.Display;

/** Waits on the UI thread by spinning its event loop. */
public final class UiWait {

  private UiWait() {}

  /** Spins the event loop until the condition holds; fails the test after 20 s. */
  public static void until(BooleanSupplier condition) {
    // Must be called on the UI thread; on any other thread getCurrent gives no display.
    final Display display = Display.getCurrent();
    final long deadline = System.currentTimeMillis() + 20_000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > deadline) {
        fail("timed out waiting");
      }
      if (!display.readAndDispatch()) {
        // The 20 ms timer wakes sleep, so the condition and the deadline are rechecked even when
        // no events arrive.
        display.timerExec(20, () -> {});
        display.sleep();
      }
    }
  }
}
