/*
 * Builds the document list for the merge wizard, with the drop target first and then each dropped
 * path not already listed, and hands the opening of the wizard to UiRunner.runAsync.
 */
package app.ui.filetree;

import app.diagram.common.display.UiRunner;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;

/** Merges the documents dropped on a diagram with it, through the merge wizard. */
public class LibraryImporter {

  /**
   * Opens the merge wizard later on the UI thread.
   *
   * @param paths the dropped diagram files
   * @param target the diagram they were dropped on, listed first
   */
  public void importPaths(List paths, Path target) throws CoreException {
    List<Path> documents = new ArrayList<>(List.of(target));
    for (Object path : paths) {
      // Duplicates are skipped, so target a with drops b, a, b gives a, b. Every element has to be
      // a Path.
      if (!documents.contains(path)) {
        documents.add((Path) path);
      }
    }
    UiRunner.runAsync(() -> new WizardDialog(PlatformUI.getWorkbench().getModalDialogShellProvider().getShell(),
        new MergeDocumentsWizard(documents)).open());
  }
}
