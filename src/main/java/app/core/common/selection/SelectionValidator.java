/*
 * Pages needing a choice of several items extend this. An input change or a check change re-runs
 * validatePage, which passes to validateSelection whether at least two items are checked.
 */
package app.core.common.selection;

/** Validates the checked elements of the {@link SelectionModel} it is set on: a merge needs two. */
public abstract class SelectionValidator implements TextValidator {
  SelectionModel model;

  @Override
  public void onInputChanged(String text) {
    validatePage();
  }

  @Override
  public void validatePage() {
    // Needs model, set by SelectionModel.setValidator. E.g. one checked item gives false; two or
    // more give true.
    validateSelection(model.getSelectedItems().size() >= 2);
  }

  /** @return whether the page may complete */
  protected abstract boolean validateSelection(boolean selectionValid);
}
