/*
 * SWT.SetData listener for the virtual Nebula gallery. The pane stores the top-level LibraryItem
 * array on the gallery under KEY, and each gallery item asks handleEvent for its element when it
 * is first needed. Top-level items get their name, child count and expanded state; child items get
 * their diagram and a thumbnail from the pane's ImageCache. The pane sets the predicate, selected
 * and expanded collections, and every event reads their current values.
 */
package app.diagram.gallery;

import app.diagram.library.ChildrenContainer;
import app.diagram.library.ItemKind;
import app.diagram.library.LibraryItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.nebula.widgets.gallery.Gallery;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Fills the virtual gallery's items (SWT.SetData) from the items the pane stores in the gallery:
 * groups and data folders at the top, their diagrams, with thumbnail and name, as their children.
 */
class ItemFilter implements Listener {

  /** The pane's data key of the gallery and its items (a hidden constant, now ""). */
  static final String KEY = "";

  private final DiagramGalleryPane pane;
  /**
   * Null means no filtering; the same predicate tests both containers and diagrams.
   */
  private Predicate<LibraryItem> predicate;
  private Collection<LibraryItem> selected = List.of();
  private Collection<LibraryItem> expanded = List.of();

  ItemFilter(DiagramGalleryPane pane) {
    this.pane = pane;
  }

  /** @param predicate the items to show, null for all */
  void setPredicate(Predicate<LibraryItem> predicate) {
    this.predicate = predicate;
  }

  void setSelected(Collection<LibraryItem> selected) {
    this.selected = selected;
  }

  void setExpanded(Collection<LibraryItem> expanded) {
    this.expanded = expanded;
  }

  Collection<LibraryItem> getExpanded() {
    return expanded;
  }

  /** @return whether the item is a group or data folder shown at the top of the gallery */
  boolean accept(LibraryItem item) {
    // A container stays when it passes itself or when any of its diagrams passes, so a group
    // "Valves" still shows when the filter "pump" matches one of its diagrams.
    return item instanceof ChildrenContainer
        && (predicate == null || predicate.test(item) || !diagramsOf(item).isEmpty());
  }

  /** @return the group's diagrams that pass the predicate */
  private List<LibraryItem> diagramsOf(LibraryItem group) {
    final List<LibraryItem> diagrams = new ArrayList<>();
    // Only direct children are checked, and only DIAGRAM items among them are kept, so nested
    // groups never appear inside a gallery group.
    for (final LibraryItem child : ((ChildrenContainer) group).getChildren()) {
      if (child.isKind(ItemKind.DIAGRAM) && (predicate == null || predicate.test(child))) {
        diagrams.add(child);
      }
    }
    return diagrams;
  }

  @Override
  public void handleEvent(Event event) {
    final Gallery gallery = DiagramGalleryPane.galleryOf(pane);
    final GalleryItem item = (GalleryItem) event.item;
    final GalleryItem parent = item.getParentItem();
    // A top-level index points into the array the pane stored. A child index is a position among
    // the parent's filtered diagrams, computed again on each event, so it lines up with the item
    // count set below while the predicate is unchanged.
    final LibraryItem element = parent == null
        ? ((LibraryItem[]) gallery.getData(KEY))[event.index]
        : diagramsOf((LibraryItem) parent.getData(KEY)).get(event.index);
    item.setData(KEY, element);
    item.setText(element.getName());
    if (parent == null) {
      // Tells the virtual gallery how many children to ask for; each child arrives as another
      // SetData event with this item as its parent.
      item.setItemCount(diagramsOf(element).size());
      item.setExpanded(expanded.contains(element));
    } else {
      // The image is null when the cache is closed or the file cannot be read, leaving the item
      // without a thumbnail.
      item.setImage(DiagramGalleryPane.imageCacheOf(pane).getImage(element.getPath()));
    }
    // Items are created lazily, so the selection is restored item by item: this item is appended
    // to the current selection, two selected plus this one giving three.
    if (selected.contains(element)) {
      final GalleryItem[] selection = gallery.getSelection();
      final GalleryItem[] more = Arrays.copyOf(selection, selection.length + 1);
      more[selection.length] = item;
      gallery.setSelection(more);
    }
  }
}
