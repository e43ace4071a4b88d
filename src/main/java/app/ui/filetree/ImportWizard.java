/*
 * Extracts chosen archive entries into a folder. init builds the content page from the selection,
 * and addPages adds it along with a target page. performFinish reads both pages, extracts on a
 * forked, non-cancelable context thread, and refreshes the library whatever the outcome.
 */
package app.ui.filetree;

import a.b.e.c.DiagramLibraryUiMessages;
import app.diagram.common.dialogs.ErrorDialogs;
import app.diagram.library.data.LibraryManager;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

/** Imports archives: the entries checked on the first page are extracted into the folder of the second. */
public class ImportWizard extends Wizard implements IImportWizard {
  private final Path target;
  private ZipContentSelectionWizardPage contentPage;
  private TargetSelectionWizardPage targetPage;

  /** @param target the folder proposed to extract into */
  public ImportWizard(Path target) {
    this.target = target;
    setWindowTitle(DiagramLibraryUiMessages.ImportZipWizard_windowTitle);
    setNeedsProgressMonitor(true);
  }

  /** @param selection the archives */
  @Override
  public void init(IWorkbench workbench, IStructuredSelection selection) {
    // Must run before addPages, which uses this page.
    contentPage = new ZipContentSelectionWizardPage(selection.toList());
  }

  @Override
  public void addPages() {
    contentPage.setTitle(DiagramLibraryUiMessages.ImportZipWizard_contentSelectionWizardPageTitle);
    contentPage.setDescription(DiagramLibraryUiMessages.ImportZipWizard_contentSelectionWizardPageDescription);
    targetPage = new TargetSelectionWizardPage(target);
    targetPage.setTitle(DiagramLibraryUiMessages.ImportZipWizard_targetSelectionWizardPageTitle);
    targetPage.setDescription(DiagramLibraryUiMessages.ImportZipWizard_targetSelectionWizardPageDescription);
    addPage(contentPage);
    addPage(targetPage);
  }

  @Override
  public boolean performFinish() {
    // Both values are read here on the UI thread, before the context runs the extraction on
    // another thread.
    Path folder = targetPage.getFolder();
    Map<Path, List<TreeNode>> entries = contentPage.checkedEntries();
    try {
      getContainer().run(true, false, monitor -> {
        try {
          extract(entries, folder, monitor);
        } catch (IOException e) {
          // The runnable may throw only InvocationTargetException or InterruptedException, so the
          // IOException is wrapped here and unwrapped below for the dialog.
          throw new InvocationTargetException(e);
        }
      });
    } catch (InvocationTargetException | InterruptedException e) {
      ErrorDialogs.showException(DiagramLibraryUiMessages.ImportZipWizard_errorDialogMessage,
          e.getCause() != null ? e.getCause() : e, entries.keySet());
      // Returning false keeps the wizard open after an error.
      return false;
    } finally {
      // Runs after failures too, so entries already extracted show up in the library.
      LibraryManager.getInstance().refresh();
    }
    return true;
  }

  /** Extracts the entries (files copied, directories made) of each archive into folder. */
  private static void extract(Map<Path, List<TreeNode>> entries, Path folder, IProgressMonitor monitor)
      throws IOException {
    // Gives one unit per archive, each split into one unit per entry: two archives with 3 and 5
    // entries get 3 and 5 steps within their halves.
    SubMonitor mon = SubMonitor.convert(monitor, entries.size());
    Files.createDirectories(folder);
    for (Map.Entry<Path, List<TreeNode>> archive : entries.entrySet()) {
      SubMonitor sub = mon.split(1).setWorkRemaining(archive.getValue().size());
      sub.setTaskName(MessageFormat.format(DiagramLibraryUiMessages.ImportZipWizard_importingFileTaskName,
          archive.getKey().getFileName()));
      // Opens the archive as a file system; closing it at the end of the block releases the
      // archive file.
      try (FileSystem fs = FileSystems.newFileSystem(archive.getKey(), (ClassLoader) null)) {
        for (TreeNode node : archive.getValue()) {
          String name = node.path.toString();
          sub.subTask(MessageFormat.format(
              DiagramLibraryUiMessages.ExtractEntriesOperation_extractingEntryTaskName, name));
          // The first character of the entry name is dropped so the rest resolves below folder,
          // turning /docs/a.diagram into folder/docs/a.diagram.
          Path to = folder.resolve(name.substring(1));
          if (node.directory) {
            Files.createDirectories(to);
          } else {
            Files.createDirectories(to.getParent());
            // Copies without options: an existing file throws, which ends the import and skips the
            // remaining entries and archives.
            Files.copy(fs.getPath(name), to);
          }
          sub.worked(1);
        }
      }
    }
  }
}
