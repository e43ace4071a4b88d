/*
 * isWindows is computed once, at class load, from os.name.
 */
package app.diagram.util;

/** Facts about the machine. */
public final class SystemInfo {
  public static final boolean isWindows = System.getProperty("os.name", "").startsWith("Windows");

  private SystemInfo() {
  }
}
