/*
 * Keeps the wizard page's completion flag in step with its input by running the page's selection
 * check again on text changes and on request.
 */
package app.ui.filetree;

import app.core.common.selection.TextValidator;

import java.util.List;

class PageCompletion implements TextValidator
{
  PageCompletion(DocumentSelectionWizardPage instance)
  {
    owner = instance;
  }

  @Override public void onInputChanged(String text)
  {
    owner.setPageComplete(owner.validateSelection(false));
  }

  @Override public void validatePage()
  {
    List selection = DocumentSelectionWizardPage.getSelectionModel(owner).getSelectedNames();

    // When two or more names are selected, the check is run with true; otherwise, including an
    // empty selection, it is run with false.
    if (selection.size() >= 2)
    {
      owner.setPageComplete(owner.validateSelection(true));
      return;
    }

    owner.setPageComplete(owner.validateSelection(false));
  } // validatePage

  final DocumentSelectionWizardPage owner;
}
