/*
 * Kinds of library entries: diagram files, groups, top-level data folders and any other file.
 */
package app.diagram.library;

/** The kinds of library items. */
public enum ItemKind {
  DIAGRAM, GROUP, DATA_FOLDER, OTHER_ITEM
}
