/*
 * Shows a tooltip with the text of the gallery group under the pointer. shouldCreateToolTip lets
 * one appear only over a group with non-empty text, and createToolTipContentArea looks up the same
 * group again to label it. install turns the tooltips on unless the owner asked to activate them
 * itself.
 */
package app.diagram.common.viewers;

import org.eclipse.jface.window.ToolTip;
import org.eclipse.nebula.widgets.gallery.Gallery;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/** Tooltips for the gallery: the name of the group under the pointer. */
public class GallerySupport extends ToolTip {

  private final Gallery gallery;
  private final boolean manualActivation;

  /** @param manualActivation whether {@link #install()} leaves the tooltips off */
  public GallerySupport(Shell shell, Gallery gallery, boolean manualActivation) {
    // NO_RECREATE keeps an open tooltip while the pointer stays over the area. The true argument
    // means manual activation, so nothing shows until activate runs.
    super(gallery, ToolTip.NO_RECREATE, true);
    this.gallery = gallery;
    this.manualActivation = manualActivation;
  }

  /** Turns the tooltips on unless they are activated manually. */
  public void install() {
    if (!manualActivation) {
      activate();
    }
  }

  private GalleryItem itemAt(Event event) {
    // Returns the group at the point, or null over empty space.
    return gallery.getGroup(new Point(event.x, event.y));
  }

  @Override
  protected boolean shouldCreateToolTip(Event event) {
    final GalleryItem item = itemAt(event);
    // The group test comes before the super test, so empty space and groups without text never
    // open a tooltip.
    return item != null && !item.getText().isEmpty() && super.shouldCreateToolTip(event);
  }

  @Override
  protected Composite createToolTipContentArea(Event event, Composite parent) {
    final Composite area = new Composite(parent, SWT.NONE);
    area.setLayout(new FillLayout());
    // Relies on shouldCreateToolTip having found a group for this same event.
    new Label(area, SWT.NONE).setText(itemAt(event).getText());
    return area;
  }
}
