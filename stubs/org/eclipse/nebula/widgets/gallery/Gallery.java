// Stand-in for Nebula written for this project: a virtual gallery shown in an SWT Tree (groups at the top level).
package org.eclipse.nebula.widgets.gallery;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Items are always virtual: an item gets its content from an SWT.SetData event (item, index) the
 * first time it is shown or asked for. Mouse, menu and key events of the inner tree reach the
 * gallery's own listeners.
 */
public class Gallery extends Composite {
  final Tree tree;
  private GalleryItem[] items = {};
  private AbstractGalleryItemRenderer itemRenderer;
  private DefaultGalleryGroupRenderer groupRenderer;
  boolean lowQuality;
  /** side of the square every image is shown in */
  private int box;

  /**
   * Wraps an SWT Tree, where Nebula's Gallery is a Canvas that draws its own items; SWT.VIRTUAL is
   * always added, so items are virtual even without that style, while Nebula's Gallery is virtual
   * only when SWT.VIRTUAL is given.
   */
  public Gallery(Composite parent, int style) {
    super(parent, SWT.NONE);
    setLayout(new FillLayout());
    tree = new Tree(this, style | SWT.VIRTUAL | SWT.FULL_SELECTION);
    tree.addListener(SWT.SetData, e -> {
      GalleryItem item = itemOf((TreeItem) e.item);
      if (item != null) {
        item.show();
      }
    });
    tree.addListener(SWT.Selection, e -> select(e, false));
    tree.addListener(SWT.DefaultSelection, e -> select(e, true));
    Listener expand = e -> {
      GalleryItem item = itemOf((TreeItem) e.item);
      item.expanded = e.type == SWT.Expand;
      Event event = new Event();
      event.item = item;
      notifyListeners(e.type, event);
    };
    tree.addListener(SWT.Expand, expand);
    tree.addListener(SWT.Collapse, expand);
    Listener forward = e -> {
      Event event = new Event();
      event.x = e.x;
      event.y = e.y;
      event.button = e.button;
      event.count = e.count;
      event.stateMask = e.stateMask;
      event.character = e.character;
      event.keyCode = e.keyCode;
      event.detail = e.detail;
      event.time = e.time;
      event.doit = e.doit;
      notifyListeners(e.type, event);
      e.doit = event.doit;
    };
    for (int type : new int[] {SWT.MouseDown, SWT.MouseUp, SWT.MouseDoubleClick, SWT.MouseMove,
        SWT.MouseHover, SWT.MenuDetect, SWT.KeyDown, SWT.KeyUp}) {
      tree.addListener(type, forward);
    }
    addListener(SWT.Dispose, e -> setItemCount(0));
  }

  public void setItemCount(int count) {
    for (int i = count; i < items.length; i++) {
      if (items[i] != null) {
        items[i].dispose();
      }
    }
    items = Arrays.copyOf(items, count);
    if (!tree.isDisposed()) {
      tree.setItemCount(count);
    }
  }

  public int getItemCount() {
    return items.length;
  }

  /** Marks every item as needing its data again. */
  public void clearAll() {
    for (GalleryItem item : items) {
      if (item != null) {
        item.clear();
      }
    }
    tree.clearAll(true);
  }

  public GalleryItem getItem(int index) {
    if (items[index] == null) {
      items[index] = new GalleryItem(this, null, index, tree.getItem(index));
    }
    return items[index].fill();
  }

  public GalleryItem[] getItems() {
    GalleryItem[] all = new GalleryItem[items.length];
    for (int i = 0; i < all.length; i++) {
      all[i] = getItem(i);
    }
    return all;
  }

  /** @return the index of the item in its group, or of the group in the gallery */
  public int indexOf(GalleryItem item) {
    return item.index;
  }

  /** @return the group at or over whose items the point (gallery coordinates) lies */
  public GalleryItem getGroup(Point point) {
    TreeItem row = tree.getItem(point);
    if (row == null) {
      row = tree.getItem(new Point(tree.getClientArea().width - 2, point.y));
    }
    while (row != null && row.getParentItem() != null) {
      row = row.getParentItem();
    }
    return itemOf(row);
  }

  public GalleryItem[] getSelection() {
    return Arrays.stream(tree.getSelection()).map(this::itemOf).toArray(GalleryItem[]::new);
  }

  public void setSelection(GalleryItem[] selection) {
    tree.deselectAll();
    for (GalleryItem item : selection) {
      setSelected(item, true, false);
    }
  }

  protected void setSelected(GalleryItem item, boolean selected, boolean notify) {
    if (selected) {
      tree.select(item.treeItem);
    } else {
      tree.deselect(item.treeItem);
    }
    if (notify) {
      notifySelectionListeners(item, item.index, false);
    }
  }

  /** Sends SWT.Selection (or SWT.DefaultSelection) for the item to the gallery's listeners. */
  protected void notifySelectionListeners(GalleryItem item, int index, boolean isDefault) {
    Event event = new Event();
    event.item = item;
    event.index = index;
    event.data = item == null ? null : item.getData();
    notifyListeners(isDefault ? SWT.DefaultSelection : SWT.Selection, event);
  }

  public void addSelectionListener(SelectionListener listener) {
    addTypedListener(listener, SWT.Selection, SWT.DefaultSelection);
  }

  public void showItem(GalleryItem item) {
    tree.showItem(item.treeItem);
  }

  /**
   * Only stored; this stub never switches to low-quality drawing during user actions such as
   * scrolling, as Nebula's Gallery does.
   */
  public void setLowQualityOnUserAction(boolean lowQuality) {
    this.lowQuality = lowQuality;
  }

  public AbstractGalleryItemRenderer getItemRenderer() {
    return itemRenderer;
  }

  public void setItemRenderer(AbstractGalleryItemRenderer renderer) {
    itemRenderer = renderer;
    showAll(items);
  }

  public DefaultGalleryGroupRenderer getGroupRenderer() {
    return groupRenderer;
  }

  public void setGroupRenderer(DefaultGalleryGroupRenderer renderer) {
    groupRenderer = renderer;
    showAll(items);
  }

  @Override
  public void setMenu(Menu menu) {
    super.setMenu(menu);
    tree.setMenu(menu);
  }

  @Override
  public void setBackground(Color color) {
    super.setBackground(color);
    tree.setBackground(color);
  }

  static void showAll(GalleryItem[] items) {
    for (GalleryItem item : items) {
      if (item != null) {
        item.show();
        showAll(item.children);
      }
    }
  }

  private void select(Event e, boolean isDefault) {
    GalleryItem item = itemOf((TreeItem) e.item);
    notifySelectionListeners(item, item == null ? -1 : item.index, isDefault);
  }

  GalleryItem itemOf(TreeItem row) {
    if (row == null) {
      return null;
    }
    if (row.getData() instanceof GalleryItem item) {
      return item.fill();
    }
    TreeItem parent = row.getParentItem();
    return parent == null ? getItem(tree.indexOf(row)) : itemOf(parent).getItem(parent.indexOf(row));
  }

  /**
   * @return a copy of the image, scaled down to fit the item size of the group renderer and centred
   *     on a transparent square (GTK stretches every image of a tree to the first one's size), or
   *     null to show the image as it is
   */
  Image fit(Image image) {
    if (image == null || groupRenderer == null || groupRenderer.itemHeight <= 0) {
      return null;
    }
    if (box == 0) {
      // The square's side is the smaller side of the item size first seen and is not recomputed
      // later, while Nebula sizes items from the renderer's width and height; images are only
      // shrunk, never enlarged: with item size 64×48 the side is 48, a 192×96 image scales by 0.25
      // to 48×24 at (0, 12), and a 32×16 image stays 32×16 at (8, 16).
      box = Math.min(groupRenderer.itemWidth, groupRenderer.itemHeight);
    }
    ImageData data = new ImageData(box, box, 32, new PaletteData(0xff0000, 0xff00, 0xff));
    data.alphaData = new byte[box * box];
    Image copy = new Image(getDisplay(), data);
    Rectangle size = image.getBounds();
    double scale = Math.min(1, Math.min((double) box / size.width, (double) box / size.height));
    int width = (int) Math.ceil(size.width * scale);
    int height = (int) Math.ceil(size.height * scale);
    GC gc = new GC(copy);
    gc.setInterpolation(SWT.HIGH);
    gc.drawImage(image, 0, 0, size.width, size.height, (box - width) / 2, (box - height) / 2, width, height);
    gc.dispose();
    return copy;
  }
}
