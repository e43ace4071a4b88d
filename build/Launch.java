/*
 * Turns a folder of resolved bundle jars into an Equinox launch and runs one application in it.
 * Each jar's manifest decides whether it joins the osgi.bundles list and at which start level.
 * main then writes config.ini under the work folder and starts the framework in this process
 * through EclipseStarter, with a workspace beside the configuration. An Integer result from the
 * application becomes the process exit code.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * Assembles the Equinox runtime from the bundles that the build resolved, writes its config.ini and
 * runs an application in it; exits with the application's result.
 *
 * <p>Arguments: bundles folder, work folder (configuration and workspace), application id, and
 * "tests" to take the test fragment in.
 */
public class Launch {

  /** Start levels of the bundles that must be started. */
  static final Map<String, String> START = Map.of(
      "org.apache.felix.scr", "@1:start",
      "org.apache.aries.spifly.dynamic.bundle", "@1:start",
      "org.eclipse.equinox.common", "@2:start",
      "org.eclipse.equinox.event", "@2:start",
      "org.eclipse.core.runtime", "@start");

  public static void main(String[] args) throws Exception {
    final Path bundles = Path.of(args[0]).toAbsolutePath();
    final Path work = Path.of(args[1]).toAbsolutePath();
    // The fourth argument is optional; with only three arguments the test jars stay out.
    final boolean tests = args.length > 3 && args[3].equals("tests");
    final StringBuilder list = new StringBuilder();
    // Sorting keeps the bundle list in config.ini in the same order on every run.
    for (final Path jar : Files.list(bundles).sorted().toList()) {
      final Attributes attributes;
      try (JarFile file = new JarFile(jar.toFile())) {
        // A jar without a manifest yields null attributes and is skipped below; try-with-resources
        // closes each jar before the next one is opened.
        attributes = file.getManifest() == null ? null : file.getManifest().getMainAttributes();
      }
      final String name = attributes == null ? null : attributes.getValue("Bundle-SymbolicName");
      // Skipped: jars without a Bundle-SymbolicName, the org.eclipse.osgi framework jar that
      // EclipseStarter runs rather than installs, and "-tests.jar" files unless testing.
      if (name == null || jar.getFileName().toString().startsWith("org.eclipse.osgi-")
          || !tests && jar.getFileName().toString().endsWith("-tests.jar")) {
        continue;
      }
      // Fragments never get a start suffix. Directives after the name are cut off before the
      // lookup, so "org.eclipse.core.runtime; singleton:=true" becomes "org.eclipse.core.runtime"
      // and gets "@start". A bundle not in START gets "" and is only installed.
      final String start = attributes.getValue("Fragment-Host") != null ? ""
          : START.getOrDefault(name.split(";")[0].trim(), "");
      // Entries are comma-joined, e.g. "reference:file:/abs/bundles/x.jar@1:start"; the reference:
      // prefix makes the framework use the jar where it lies.
      list.append(list.isEmpty() ? "" : ",").append("reference:file:").append(jar).append(start);
    }
    final Path configuration = Files.createDirectories(work.resolve("configuration"));
    // An entry with "@start" and no level falls to the default level 4 set here; osgi.clean drops
    // cached framework state, so every launch installs afresh from this list.
    Files.write(configuration.resolve("config.ini"), List.of(
        "osgi.bundles=" + list,
        "osgi.bundles.defaultStartLevel=4",
        "osgi.framework.useSystemProperties=true",
        "eclipse.application=" + args[2],
        "eclipse.application.launchDefault=true",
        "osgi.clean=true",
        "eclipse.consoleLog=true"));
    final Object result = EclipseStarter.run(new String[] {
        "-configuration", configuration.toString(), "-data", work.resolve("workspace").toString(),
        "-consoleLog"}, null);
    // Any result that is not an Integer, null included, exits with 0.
    System.exit(result instanceof Integer code ? code : 0);
  }
}
