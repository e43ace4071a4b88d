/*
 * Opens the import wizard for the given elements and file source on the UI thread. The work is
 * queued with asyncExec and is skipped if the workbench is closing by the time it runs. The active
 * window's shell is forced to the front, and the dialog's open call is deferred once more through
 * UiRunner.
 */
package app.ui.filetree;

import app.diagram.common.display.UiRunner;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class WizardLauncher
{
  public void open(List selectedElements, Path fileSource)
  {
    Runnable action = () ->
    {
      if (PlatformUI.getWorkbench().isClosing())
        return;

      var selection = new StructuredSelection(selectedElements);

      var importWizard = new ImportWizard(fileSource);
      importWizard.init(PlatformUI.getWorkbench(), selection);

      var shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
      shell.forceActive();

      var wizardDialog = new WizardDialog(shell, importWizard);
      UiRunner.runAsync(() -> wizardDialog.open());
    };

    Display.getDefault().asyncExec(action);
  } // open
} // WizardLauncher
