/*
 * Builds the save-as page of the merge wizard and tracks its three answers. The target path lives
 * in a text field, and the open and delete flags are set by check-box listeners through the static
 * setters. Every edit of the field reruns validate, which sets or clears the page's error message
 * and its completeness. getFile then reads the same trimmed, absolute path that validate approved.
 */
package app.ui.filetree;

import a.b.e.c.DiagramLibraryUiMessages;
import app.diagram.model.DiagramModel;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/** The merge wizard's save-as page: the merged file, and whether to open it and to delete the sources. */
public class SaveAsWizardPage extends WizardPage {
  private final Path file;
  private Text fileField;
  /**
   * Defaults are open on and delete off; createControl copies them into the check boxes, and the
   * listeners write changes back.
   */
  boolean openMerged = true;
  boolean deleteSources;

  /** @param file the file proposed */
  SaveAsWizardPage(Path file) {
    super("saveAs");
    this.file = file;
  }

  @Override
  public void createControl(Composite parent) {
    Composite container = new Composite(parent, SWT.NONE);
    // Three columns: label, field and Browse share one row, and the check boxes below span all
    // three.
    container.setLayout(new GridLayout(3, false));
    new Label(container, SWT.NONE).setText(DiagramLibraryUiMessages.SaveAsWizardPage_fileNameLabel);
    fileField = new Text(container, SWT.BORDER | SWT.SINGLE);
    fileField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    Button browse = new Button(container, SWT.PUSH);
    browse.setText(DiagramLibraryUiMessages.SaveAsWizardPage_browseButtonText);
    browse.addListener(SWT.Selection, e -> {
      FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
      dialog.setFilterExtensions(new String[] {"*" + DiagramModel.EXTENSION});
      dialog.setFileName(fileField.getText());
      // open returns null on cancel, which leaves the field as it was.
      String chosen = dialog.open();
      if (chosen != null) {
        fileField.setText(chosen);
      }
    });
    Button open = check(container, DiagramLibraryUiMessages.SaveAsWizardPage_btnChkOpenMergedDocument_text,
        openMerged);
    open.addSelectionListener(new OpenMergedCheckListener(this));
    Button delete = check(container, DiagramLibraryUiMessages.SaveAsWizardPage_btnChkDeleteSource_text,
        deleteSources);
    delete.addSelectionListener(new DeleteSourcesCheckListener(this));
    // The field is filled before the modify listener is added, so the first validation runs once,
    // explicitly, at the end.
    fileField.setText(file.toString());
    fileField.addModifyListener(e -> setPageComplete(validate()));
    setControl(container);
    setPageComplete(validate());
  }

  private static Button check(Composite container, String text, boolean selected) {
    Button button = new Button(container, SWT.CHECK);
    button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
    button.setText(text);
    button.setSelection(selected);
    return button;
  }

  private boolean validate() {
    String text = fileField.getText().trim();
    String error = null;
    try {
      // Unparsable text throws InvalidPathException and gets the not-valid message; an empty text
      // still parses, to the working directory, so emptiness is tested on the text rather than the
      // path.
      Path p = Paths.get(text).toAbsolutePath();
      // The first failing check wins, in this order: empty text, no file name or wrong extension,
      // an existing file, then a parent folder that isn't writable.
      if (text.isEmpty()) {
        error = DiagramLibraryUiMessages.SaveAsWizardPage_fileNameEmptyErrorMessage;
      } else if (p.getFileName() == null || !p.getFileName().toString().endsWith(DiagramModel.EXTENSION)) {
        error = DiagramLibraryUiMessages.SaveAsWizardPage_notValidFileNameErrorMessage;
      } else if (Files.exists(p)) {
        error = MessageFormat.format(DiagramLibraryUiMessages.SaveAsWizardPage_fileExistsErrorMessage, p);
      } else if (!Files.isWritable(p.getParent())) {
        error = MessageFormat.format(DiagramLibraryUiMessages.SaveAsWizardPage_fileIsNotWritableErrorMessage, p);
      }
    } catch (InvalidPathException e) {
      error = DiagramLibraryUiMessages.SaveAsWizardPage_notValidFileNameErrorMessage;
    }
    // A null error clears any earlier message.
    setErrorMessage(error);
    return error == null;
  }

  /** @return the file to write the merged diagram to */
  Path getFile() {
    // Trims and resolves exactly as validate does, so surrounding blanks and a relative name give
    // the same path that validate checked.
    return Paths.get(fileField.getText().trim()).toAbsolutePath();
  }

  static void setOpenMerged(SaveAsWizardPage page, boolean open) {
    page.openMerged = open;
  }

  static void setDeleteSources(SaveAsWizardPage page, boolean delete) {
    page.deleteSources = delete;
  }
}
