/*
 * Singleton holding the library: the data folder paths are kept as one newline-joined preference
 * value, and their content is cached as DataFolder trees read on first use. reload rebuilds the
 * cache quietly, refresh and processItems rebuild and then notify listeners, and setDataFolders
 * stores the paths before refreshing. Listeners run on whatever thread made the change.
 */
package app.diagram.library.data;

import a.b.e.c.Activator;
import app.diagram.library.DataFolder;
import app.diagram.library.InputListener;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Keeps the library's data folders in the plug-in's preferences and their content as read from
 * disk. With none kept, the library is the default data folder, {@code <workspace>/library}.
 */
public final class LibraryManager {
  /**
   * Preference key whose value holds the folder paths separated by newlines.
   */
  private static final String DATA_FOLDERS = "dataFolders";
  private static final LibraryManager INSTANCE = new LibraryManager();

  private final List<InputListener> listeners = new CopyOnWriteArrayList<>();
  /**
   * Replaced whole, never changed in place, so readers on other threads see either the old or the
   * new list; null until first read.
   */
  private volatile List<DataFolder> library;

  private LibraryManager() {
  }

  public static LibraryManager getInstance() {
    return INSTANCE;
  }

  /** @return the workspace folder (the instance location, else the plug-in's state location) */
  static Path workspace() {
    // The instance location, or its URL, may be absent; either case leads to the plug-in's state
    // location.
    URL url = Platform.getInstanceLocation() == null ? null : Platform.getInstanceLocation().getURL();
    return url != null ? new File(url.getFile()).toPath()
        : Activator.getDefault().getStateLocation().toFile().toPath();
  }

  /** @return the data folders' paths, the default data folder (created) when none are kept */
  public List<Path> getDataFolders() {
    List<Path> folders = new ArrayList<>();
    // Blank segments, from an unset key or doubled newlines, are skipped.
    for (String s : preferences().get(DATA_FOLDERS, "").split("\n")) {
      if (!s.isEmpty()) {
        folders.add(Paths.get(s));
      }
    }
    // The default folder is returned but not stored, so it stays a fallback only while no folders
    // are kept.
    if (folders.isEmpty()) {
      Path folder = workspace().resolve("library");
      try {
        // A failure is logged and the path still returned; reading it later gives a container with
        // no children.
        Files.createDirectories(folder);
      } catch (IOException e) {
        log(e);
      }
      folders.add(folder);
    }
    return folders;
  }

  /** Keeps the data folders across restarts, re-reads them and tells the listeners. */
  public void setDataFolders(List<Path> folders) {
    IEclipsePreferences prefs = preferences();
    // E.g. the list [/a, /b] is stored as /a and /b joined by a newline; an empty list stores an
    // empty value, which getDataFolders reads as the default folder.
    prefs.put(DATA_FOLDERS, String.join("\n", folders.stream().map(Path::toString).toList()));
    try {
      // flush writes to the backing store now; on failure the value stays in memory for this
      // session and the refresh still runs.
      prefs.flush();
    } catch (BackingStoreException e) {
      log(e);
    }
    refresh();
  }

  /** Re-reads the data folders whose paths are given and tells the listeners. */
  public void processItems(List<?> items) {
    // Only folders whose Path is in items are read anew, the rest keep their cached trees; items
    // must hold paths, since they are compared with each folder's Path.
    library = getLibrary().stream()
        .map(f -> items.contains(f.getPath()) ? new DataFolder(f.getPath()) : f)
        .toList();
    fire();
  }

  /** Re-reads the library and tells the listeners; for jobs that changed files. */
  public void refresh() {
    reload();
    fire();
  }

  /** Re-reads the library without telling anyone. */
  public void reload() {
    // Every data folder is read from disk again, with its full subtree.
    library = getDataFolders().stream().map(p -> new DataFolder(p)).toList();
  }

  /** @return the data folders as last read */
  public List<DataFolder> getLibrary() {
    if (library == null) {
      reload();
    }
    return library;
  }

  public void addListener(InputListener listener) {
    listeners.add(listener);
  }

  public void removeListener(InputListener listener) {
    listeners.remove(listener);
  }

  private void fire() {
    // The copy-on-write list lets a listener remove itself while being notified.
    listeners.forEach(InputListener::inputChanged);
  }

  private static IEclipsePreferences preferences() {
    return InstanceScope.INSTANCE.getNode(Activator.getPluginId());
  }

  private static void log(Exception e) {
    Activator.getDefault().getLog().log(
        new Status(IStatus.ERROR, Activator.getPluginId(), e.getMessage(), e));
  }
}
