/*
 * On every selection event of the widget it is added to, asks the view site's evaluation service
 * to re-evaluate the HasSelectionSource property, so expressions that test it are recomputed.
 */
package app.diagram.library.ui.services.delete;

import app.diagram.library.ui.services.HasSelectionSource;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.services.IEvaluationService;

/** Has the site's handlers re-evaluated when the gallery's selection changed. */
public class SiteSelectionListener extends SelectionAdapter {

  private final IViewSite site;

  public SiteSelectionListener(IViewSite site) {
    this.site = site;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    site.getService(IEvaluationService.class).requestEvaluation(HasSelectionSource.PROPERTY);
  }
}
