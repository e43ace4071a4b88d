/*
 * The gallery's two display modes, icons or list rows.
 */
package app.diagram.gallery;

/** How the gallery shows its items: as icons or as a list. */
public enum ViewMode {
  MODE_ICON,
  MODE_LIST
}
