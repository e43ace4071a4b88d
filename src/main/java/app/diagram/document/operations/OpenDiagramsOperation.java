/*
 * Checks and opens a list of diagram files as one document operation. run treats every item as a
 * Path and first loads it through DiagramModel to prove it can be read. It then opens the file in
 * DiagramEditor through UiRunner.runSync, because the open step touches workbench windows.
 * Failures to open an editor are gathered into the returned MultiStatus. A read failure throws and
 * ends the loop, so later files are not opened. Progress advances one unit per file.
 */
package app.diagram.document.operations;

import a.b.e.c.Activator;
import a.b.e.c.DiagramLibraryUiMessages;
import app.diagram.common.display.UiRunner;
import app.diagram.editor.DiagramEditor;
import app.diagram.editor.input.FileEditorInput;
import app.diagram.model.DiagramModel;
import app.diagram.model.ModelException;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Opens diagram files (paths), each in the diagram editor. A diagram that cannot be read stops
 * the run with an exception whose cause is a {@link ModelException}.
 */
public class OpenDiagramsOperation implements DocumentOperation {
  private final List<?> items;

  public OpenDiagramsOperation(List<?> items) {
    this.items = items;
  }

  /** @return the diagram files to open */
  public List<?> getItems() {
    return items;
  }

  @Override
  public IStatus run(IProgressMonitor monitor) {
    // One progress unit per item; an empty list does no work and returns a status with no
    // children.
    SubMonitor sub = SubMonitor.convert(monitor, items.size());
    MultiStatus status = new MultiStatus(Activator.getPluginId(), IStatus.OK,
        DiagramLibraryUiMessages.OpenDiagramHandler_openDiagramErrorMessage, null);
    for (Object item : items) {
      Path file = (Path) item;
      try {
        // The loaded model is thrown away; loading only proves the file is readable before any
        // editor is touched.
        DiagramModel.load(file);
      } catch (IOException | ModelException e) {
        // An IOException is wrapped in a new ModelException, so the cause is always a
        // ModelException, as the class comment says.
        throw new IllegalStateException(file.toString(),
            e instanceof ModelException m ? m : new ModelException(file.toString(), e));
      }
      UiRunner.runSync(() -> open(file, status));
      sub.worked(1);
    }
    return status;
  }

  private static void open(Path file, MultiStatus status) {
    IWorkbench workbench = PlatformUI.getWorkbench();
    IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
    // With no active window, the first workbench window is used instead.
    if (window == null) {
      window = workbench.getWorkbenchWindows()[0];
    }
    try {
      window.getActivePage().openEditor(new FileEditorInput(file), DiagramEditor.ID);
    } catch (PartInitException e) {
      // A PartInitException becomes a child status, so one editor that fails to open does not stop
      // the remaining files.
      status.add(e.getStatus());
    }
  }
}
