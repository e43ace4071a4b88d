/*
 * Merges diagram files. The first page picks the documents, and the second picks the target file
 * and its options, which are read from SaveAsWizardPage's fields. performFinish then merges on a
 * forked context thread, stacking each document's shapes below the previous ones, refreshes the
 * library, and opens the result when asked.
 */
package app.ui.filetree;

import a.b.e.c.DiagramLibraryUiMessages;
import app.diagram.common.dialogs.ErrorDialogs;
import app.diagram.document.operations.OpenDiagramsOperation;
import app.diagram.gallery.ListenerRegistry;
import app.diagram.library.data.LibraryManager;
import app.diagram.model.DiagramModel;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;

/** Merges diagrams into a new one: the documents to merge (two at least), then the file to save to. */
class MergeDocumentsWizard extends Wizard {
  /** Space between the shapes of one document and those of the next. */
  private static final int GAP = 20;

  private final List<Path> documents;
  private DocumentSelectionWizardPage documentPage;
  private SaveAsWizardPage saveAsPage;

  MergeDocumentsWizard(List<Path> documents) {
    this.documents = documents;
    setWindowTitle(DiagramLibraryUiMessages.MergeDocumentsWizard_windowTitle);
    setNeedsProgressMonitor(true);
  }

  @Override
  public void addPages() {
    documentPage = new DocumentSelectionWizardPage(new StructuredSelection(documents));
    documentPage.setTitle(DiagramLibraryUiMessages.MergeDocumentsWizard_selectionDiagramPageTitle);
    documentPage.setDescription(DiagramLibraryUiMessages.MergeDocumentsWizard_selectionDiagramPageDescription);
    // Proposes a free name beside the first document, which is the drop target when
    // LibraryImporter builds the list.
    saveAsPage = new SaveAsWizardPage(freeFile(documents.get(0)));
    saveAsPage.setTitle(DiagramLibraryUiMessages.MergeDocumentsWizard_saveAsWizardPageTitle);
    saveAsPage.setDescription(DiagramLibraryUiMessages.MergeDocumentsWizard_saveAsWizardPageDescription);
    addPage(documentPage);
    addPage(saveAsPage);
  }

  /** @return "name-merged.diagram" (or "name-merged2.diagram", ...) beside the first document */
  private static Path freeFile(Path first) {
    String name = first.getFileName().toString();
    // The extension's length is cut off the name, so plan.diagram gives the stem plan-merged. If
    // plan-merged.diagram exists, plan-merged2.diagram is tried, then 3 and so on.
    String stem = name.substring(0, name.length() - DiagramModel.EXTENSION.length()) + "-merged";
    Path file = first.resolveSibling(stem + DiagramModel.EXTENSION);
    for (int n = 2; Files.exists(file); n++) {
      file = first.resolveSibling(stem + n + DiagramModel.EXTENSION);
    }
    return file;
  }

  @Override
  public boolean performFinish() {
    List<?> selected = documentPage.getSelectedPaths();
    // With fewer than two documents, returning false keeps the wizard open and nothing is written.
    if (selected.size() < 2) {
      return false;
    }
    // Filtering documents keeps their original order rather than the order of selection, so the
    // stacking follows the list.
    List<Path> sources = documents.stream().filter(selected::contains).toList();
    Path file = saveAsPage.getFile();
    boolean delete = saveAsPage.deleteSources;
    try {
      getContainer().run(true, false, monitor -> {
        try {
          merge(sources, file, delete, monitor);
        } catch (IOException | RuntimeException e) {
          // RuntimeException is wrapped too, so a ModelException from load reaches the error
          // dialog.
          throw new InvocationTargetException(e);
        }
      });
    } catch (InvocationTargetException | InterruptedException e) {
      ErrorDialogs.showException(DiagramLibraryUiMessages.MergeDocumentsWizard_errorDialogMessage,
          e.getCause() != null ? e.getCause() : e, sources);
      return false;
    } finally {
      // Refreshes after failures too, since the save or some deletions may already be done.
      LibraryManager.getInstance().refresh();
    }
    if (saveAsPage.openMerged) {
      // Runs only after a successful merge; a failed open is reported without failing the wizard.
      IStatus status = new OpenDiagramsOperation(List.of(file)).run(null);
      if (!status.isOK()) {
        ListenerRegistry.showStatus(status);
      }
    }
    return true;
  }

  /** Writes one diagram with the shapes of all sources, each source's below the previous ones. */
  private static void merge(List<Path> sources, Path file, boolean delete, IProgressMonitor monitor)
      throws IOException {
    // Gives one unit per source, plus one for saving and deleting.
    SubMonitor mon = SubMonitor.convert(monitor, DiagramLibraryUiMessages.MergeDocumentsWizard_mergingTaskName,
        sources.size() + 1);
    DiagramModel merged = new DiagramModel();
    int top = 0;
    for (Path source : sources) {
      mon.subTask(MessageFormat.format(DiagramLibraryUiMessages.MergeDocumentsOperation_mergingDocumentTaskName,
          source.getFileName()));
      DiagramModel model = DiagramModel.load(source);
      // The first source with a non-empty title supplies the merged title.
      if (merged.getTitle().isEmpty()) {
        merged.setTitle(model.getTitle());
      }
      int bottom = top;
      for (DiagramModel.Shape s : model.getShapes()) {
        merged.getShapes().add(new DiagramModel.Shape(s.x(), top + s.y(), s.width(), s.height(), s.label()));
        // With GAP 20, shapes at y 0 with height 50 and at y 100 with height 30 give bottom 150,
        // so the next document's shape at y 10 lands at 160. A document without shapes leaves top
        // unchanged.
        bottom = Math.max(bottom, top + s.y() + s.height() + GAP);
      }
      top = bottom;
      mon.worked(1);
    }
    mon.subTask(DiagramLibraryUiMessages.MergeDocumentsAndSaveOperation_savingTargetDocumentTaskName);
    merged.save(file);
    // Sources are deleted only after the save succeeded; a failing delete leaves the later sources
    // in place.
    if (delete) {
      for (Path source : sources) {
        Files.delete(source);
      }
    }
    mon.worked(1);
  }
}
