package app.diagram.util;

/** Facts about the machine. */
public final class WorkspaceInfo {
  public static final boolean isWindows = System.getProperty("os.name", "").startsWith("Windows");

  private WorkspaceInfo() {
  }
}
