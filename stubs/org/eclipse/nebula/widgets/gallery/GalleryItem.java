// Stand-in for Nebula written for this project: a gallery group (top level) or item, shown by one tree row.
package org.eclipse.nebula.widgets.gallery;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TreeItem;

/** Created by the gallery on demand; its content comes from the gallery's SWT.SetData listeners. */
public class GalleryItem extends Item {
  final Gallery gallery;
  final GalleryItem parentItem;
  final int index;
  final TreeItem treeItem;
  GalleryItem[] children = {};
  boolean filled;
  boolean expanded;
  /** the image as the tree shows it (see Gallery.fit), or null */
  private Image scaled;

  /**
   * Package-private, so items come only from the gallery on demand, whereas Nebula's GalleryItem
   * also has public constructors for adding items without SWT.VIRTUAL.
   */
  GalleryItem(Gallery gallery, GalleryItem parentItem, int index, TreeItem treeItem) {
    super(gallery, SWT.NONE);
    this.gallery = gallery;
    this.parentItem = parentItem;
    this.index = index;
    this.treeItem = treeItem;
    treeItem.setData(this);
  }

  public GalleryItem getParentItem() {
    return parentItem;
  }

  public int getItemCount() {
    return children.length;
  }

  public void setItemCount(int count) {
    for (int i = count; i < children.length; i++) {
      if (children[i] != null) {
        children[i].dispose();
      }
    }
    children = Arrays.copyOf(children, count);
    treeItem.setItemCount(count);
    treeItem.setExpanded(expanded);
  }

  public GalleryItem getItem(int index) {
    if (children[index] == null) {
      children[index] = new GalleryItem(gallery, this, index, treeItem.getItem(index));
    }
    return children[index].fill();
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void setExpanded(boolean expanded) {
    this.expanded = expanded;
    treeItem.setExpanded(expanded);
  }

  @Override
  public void setText(String text) {
    super.setText(text);
    show();
  }

  @Override
  public void setImage(Image image) {
    super.setImage(image);
    Image old = scaled;
    scaled = gallery.fit(image);
    show();
    if (old != null) {
      old.dispose();
    }
  }

  /** Drops the content (of the children too); the next request gets it again via SWT.SetData. */
  public void clear() {
    filled = false;
    super.setText("");
    setImage(null);
    for (GalleryItem child : children) {
      if (child != null) {
        child.clear();
      }
    }
  }

  @Override
  public void dispose() {
    for (GalleryItem child : children) {
      if (child != null) {
        child.dispose();
      }
    }
    if (scaled != null) {
      scaled.dispose();
    }
    super.dispose();
  }

  GalleryItem fill() {
    if (!filled) {
      filled = true;
      Event event = new Event();
      event.item = this;
      event.index = index;
      gallery.notifyListeners(SWT.SetData, event);
    }
    return this;
  }

  void show() {
    if (treeItem.isDisposed()) {
      return;
    }
    AbstractGalleryItemRenderer renderer = gallery.getItemRenderer();
    boolean label = parentItem == null || renderer == null || renderer.isShowLabels();
    treeItem.setText(label ? getText() : "");
    treeItem.setImage(scaled != null ? scaled : getImage());
    DefaultGalleryGroupRenderer groups = gallery.getGroupRenderer();
    if (parentItem == null && groups != null) {
      treeItem.setBackground(groups.titleBackground);
      treeItem.setForeground(groups.titleForeground);
    }
  }
}
