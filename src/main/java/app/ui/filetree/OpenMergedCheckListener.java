/*
 * Keeps the save-as page's open-merged flag in step with its check box: each selection event
 * writes the box's current check state into the owning page.
 */
package app.ui.filetree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class OpenMergedCheckListener extends SelectionAdapter
{
  OpenMergedCheckListener(SaveAsWizardPage instance) {
    owner = instance;
  }

  @Override public void widgetSelected(SelectionEvent e)
  {
    // The source is cast to Button; its check state says whether to open the merged file.
    SaveAsWizardPage.setOpenMerged(owner, ((Button)e.getSource()).getSelection());
  }

  final SaveAsWizardPage owner;
}
