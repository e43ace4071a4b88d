/*
 * Owns the search field and turns each edit into a filter on the attached DiagramGalleryPane.
 * Until attachGallery is called, typing changes nothing.
 */
package app.diagram.gallery;

import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/** The view's filter text: the gallery shows only the items whose names contain what is typed. */
class GalleryFilter {

  private final Text text;
  private DiagramGalleryPane pane;

  GalleryFilter(Composite parent) {
    text = new Text(parent, SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL);
    text.addModifyListener(e -> apply());
  }

  void attachGallery(DiagramGalleryPane pane) {
    this.pane = pane;
  }

  Text getControl() {
    return text;
  }

  private void apply() {
    // Trimmed and lower-cased in the root locale, so " Pump " matches an item named "Main pump"; a
    // blank field passes null, which shows all items.
    final String part = text.getText().trim().toLowerCase(Locale.ROOT);
    if (pane != null) {
      pane.applyFilter(
          part.isEmpty() ? null : item -> item.getName().toLowerCase(Locale.ROOT).contains(part));
    }
  }
}
