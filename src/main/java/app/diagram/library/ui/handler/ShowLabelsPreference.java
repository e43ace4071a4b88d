/*
 * Reads the show-labels flag from the plug-in's preference store. The default is registered on
 * every read, so an unset key reads as true.
 */
package app.diagram.library.ui.handler;

import a.b.e.c.Activator;

import org.eclipse.jface.preference.IPreferenceStore;

/** Whether the gallery shows its items' labels, kept in the plug-in's preferences; shown by default. */
public final class ShowLabelsPreference {

  private static final String SHOW_LABELS = "showLabels";

  private ShowLabelsPreference() {}

  public static boolean isEnabled() {
    final IPreferenceStore store = Activator.getDefault().getPreferenceStore();
    store.setDefault(SHOW_LABELS, true);
    return store.getBoolean(SHOW_LABELS);
  }
}
