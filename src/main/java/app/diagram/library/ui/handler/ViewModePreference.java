/*
 * Maps the stored view-mode string to a ViewMode: only the exact name of MODE_LIST selects list
 * mode, and any other or unset value gives icon mode.
 */
package app.diagram.library.ui.handler;

import a.b.e.c.Activator;
import app.diagram.gallery.ViewMode;

/** The gallery's view mode, kept in the plug-in's preferences; icons unless set otherwise. */
public final class ViewModePreference {

  private static final String VIEW_MODE = "viewMode";

  private ViewModePreference() {}

  public static ViewMode getViewMode() {
    final String mode = Activator.getDefault().getPreferenceStore().getString(VIEW_MODE);
    return ViewMode.MODE_LIST.name().equals(mode) ? ViewMode.MODE_LIST : ViewMode.MODE_ICON;
  }
}
