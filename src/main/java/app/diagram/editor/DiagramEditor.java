/*
 * Editor part that loads a DiagramModel from the file of its FileEditorInput and paints it on a
 * double-buffered canvas; each mouse click appends a rectangle. init must call setInput before
 * loading, because setInput is what assigns the file field. Clicks set the dirty flag and notify
 * the workbench through PROP_DIRTY. doSave writes the model back to the same file and clears the
 * flag, and Save As is turned off.
 */
package app.diagram.editor;

import app.diagram.common.dialogs.ErrorDialogs;
import app.diagram.editor.input.FileEditorInput;
import app.diagram.model.DiagramDrawing;
import app.diagram.model.DiagramModel;
import app.diagram.model.ModelException;

import java.io.IOException;
import java.nio.file.Path;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IReusableEditor;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/** Shows a diagram; a click adds a rectangle there, saving writes the diagram file. */
public class DiagramEditor extends EditorPart implements IReusableEditor {
  /** The editor's id. */
  public static final String ID = "app.diagram.editor";

  private Path file;
  private DiagramModel model;
  private boolean dirty;
  private Canvas canvas;

  @Override
  public void init(IEditorSite site, IEditorInput input) throws PartInitException {
    setSite(site);
    setInput(input);
    try {
      // The file was set by setInput just above; a read failure becomes a PartInitException, so
      // the workbench shows an error instead of the editor.
      model = DiagramModel.load(file);
    } catch (IOException | ModelException e) {
      throw new PartInitException(String.valueOf(e.getMessage()), e);
    }
  }

  /** Takes the diagram file's new path, after a rename; the diagram shown stays as it is. */
  @Override
  public void setInput(IEditorInput input) {
    super.setInput(input);
    file = ((FileEditorInput) input).getPath().toFile().toPath();
    setPartName(input.getName());
  }

  @Override
  public void createPartControl(Composite parent) {
    canvas = new Canvas(parent, SWT.DOUBLE_BUFFERED);
    // The whole model is drawn again into the current client area on every paint, so resizing
    // rescales it.
    canvas.addPaintListener(e -> DiagramDrawing.draw(e.gc, model, canvas.getClientArea(), 1));
    canvas.addListener(SWT.MouseDown, e -> {
      // The new shape is 80 by 40 at the click point and is numbered by the count after adding:
      // with two shapes present, the new one is named "Shape 3".
      model.getShapes().add(new DiagramModel.Shape(e.x, e.y, 80, 40, "Shape " + (model.getShapes().size() + 1)));
      dirty = true;
      // Makes the workbench query isDirty again, so the save action and the title's dirty marker
      // update.
      firePropertyChange(PROP_DIRTY);
      canvas.redraw();
    });
  }

  @Override
  public void doSave(IProgressMonitor monitor) {
    try {
      model.save(file);
      dirty = false;
      firePropertyChange(PROP_DIRTY);
    } catch (IOException e) {
      // On a failed write the dirty flag stays set, so the changes still show as unsaved.
      ErrorDialogs.showError(String.valueOf(e));
    }
  }

  @Override
  public void doSaveAs() {
  }

  @Override
  public boolean isSaveAsAllowed() {
    return false;
  }

  @Override
  public boolean isDirty() {
    return dirty;
  }

  @Override
  public void setFocus() {
    canvas.setFocus();
  }
}
