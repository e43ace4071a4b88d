package app.diagram.gallery;

import app.core.diagram.actions.RefreshAction;

class ChangeActionHandler implements RefreshAction
{
  ChangeActionHandler(LibraryView instance)
  {
    owner = instance;
  }

  @Override public void apply()
  {
    LibraryView.refreshTree(owner);

    // The tree and the filter text are reattached to the gallery only after refreshTree has run.
    LibraryView.treeOf(owner).attachGallery(LibraryView.gallery(owner));
    LibraryView.filterOf(owner).attachGallery(LibraryView.gallery(owner));
  }

  final LibraryView owner;
}
