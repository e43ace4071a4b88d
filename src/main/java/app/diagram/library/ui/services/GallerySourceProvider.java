/*
 * Publishes the gallery's view mode, default-input flag and input path as one workbench source
 * variable. The three fields are read together into a list, which is returned in the current-state
 * map and sent with each change event.
 */
package app.diagram.library.ui.services;

import app.diagram.gallery.ViewMode;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;

/**
 * The gallery's state as a source variable: its view mode, whether it shows the whole library, and
 * the path of the folder it shows. The pane looks the provider up by a hidden constant, now "": that
 * is the variable's name, so the one variable holds the three values as a list.
 */
public class GallerySourceProvider extends AbstractSourceProvider {

  /** The variable's name, the pane's hidden constant. */
  public static final String NAME = "";

  /**
   * These defaults are what getCurrentState reports until a setter is first called.
   */
  private ViewMode viewMode = ViewMode.MODE_ICON;
  private boolean defaultInput = true;
  private Path inputPath = Paths.get("");

  @Override
  public String[] getProvidedSourceNames() {
    return new String[] {NAME};
  }

  @Override
  public Map<String, Object> getCurrentState() {
    final Map<String, Object> state = new HashMap<>();
    state.put(NAME, state());
    return state;
  }

  private List<Object> state() {
    // Builds a new fixed-size list on each call, in the order mode, flag, path, so every event and
    // state carries all three values.
    return Arrays.asList(viewMode, defaultInput, inputPath);
  }

  public void setViewMode(ViewMode viewMode) {
    this.viewMode = viewMode;
    // Each setter fires on every call, even when the value is unchanged.
    fireSourceChanged(ISources.WORKBENCH, NAME, state());
  }

  public void setDefaultInput(boolean defaultInput) {
    this.defaultInput = defaultInput;
    fireSourceChanged(ISources.WORKBENCH, NAME, state());
  }

  public void setInputPath(Path inputPath) {
    this.inputPath = inputPath;
    fireSourceChanged(ISources.WORKBENCH, NAME, state());
  }

  @Override
  public void dispose() {}
}
