/*
 * Runs the test classes inside a started workbench. An event handler registered for the
 * startup-complete topic queues the test run on the UI thread and then closes the workbench. start
 * turns the counts runTests leaves into the exit value. runTests finds every *Test class in the
 * test bundle, filters them by name, runs them with the Jupiter engine and prints a summary.
 */
package a.b.e.c;

import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.DiscoverySelector;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.osgi.framework.FrameworkUtil;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;

/** Opens the workbench as the program does, runs the tests on the UI thread, then closes it. */
public class TestApplication implements IApplication {

  private long passed;
  /**
   * Starts at 1, so a run in which the tests never ran exits with 1.
   */
  private long failed = 1;

  @Override
  public Object start(IApplicationContext context) throws Exception {
    final Dictionary<String, Object> topic = new Hashtable<>();
    topic.put(EventConstants.EVENT_TOPIC, "org/eclipse/e4/ui/LifeCycle/appStartupComplete");
    // Registered before the workbench starts, so the handler is in place when startup completes.
    FrameworkUtil.getBundle(TestApplication.class).getBundleContext().registerService(
        EventHandler.class,
        event -> Display.getDefault().asyncExec(() -> {
          runTests();
          // let the other handlers of this event reach the UI thread before it closes
          Display.getDefault().timerExec(500, () -> PlatformUI.getWorkbench().close());
        }),
        topic);
    Application.run(new Application.Advisor());
    // Success needs no failures and at least one pass; selecting no tests therefore counts as
    // failure.
    return failed == 0 && passed > 0 ? EXIT_OK : Integer.valueOf(1);
  }

  private void runTests() {
    final List<DiscoverySelector> selectors = new ArrayList<>();
    for (final URL entry : Collections.list(
        Platform.getBundle("app.diagram.library.tests").findEntries("/", "*Test.class", true))) {
      final String path = entry.getPath();
      // An entry path such as /x/y/ZTest.class becomes the class name x.y.ZTest.
      final String name = path.substring(1, path.length() - ".class".length()).replace('/', '.');
      // TESTS=<regex> runs only the matching test classes
      if (name.matches(System.getenv().getOrDefault("TESTS", ".*"))) {
        selectors.add(DiscoverySelectors.selectClass(name));
      }
    }
    // JUnit loads the selected classes through the context class loader, which is set here to this
    // bundle's loader.
    Thread.currentThread().setContextClassLoader(TestApplication.class.getClassLoader());
    final SummaryGeneratingListener listener = new SummaryGeneratingListener();
    // With auto-registration off, only the Jupiter engine added here runs.
    LauncherFactory.create(LauncherConfig.builder().enableTestEngineAutoRegistration(false)
            .addTestEngines(new JupiterTestEngine()).build())
        .execute(LauncherDiscoveryRequestBuilder.request().selectors(selectors).build(), listener);
    final TestExecutionSummary summary = listener.getSummary();
    // Stack traces are cut to 15 lines per failure.
    summary.printFailuresTo(new PrintWriter(System.out, true), 15);
    passed = summary.getTestsSucceededCount();
    failed = summary.getTestsFailedCount();
    System.out.println(passed + " passed, " + failed + " failed");
  }

  @Override
  public void stop() {}
}
