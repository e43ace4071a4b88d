/*
 * Builds a wizard page where the user types or browses to a target folder, with the page's
 * completion state following a check of that text. Every edit of the text field runs validatePath,
 * which posts an error or warning and returns whether the wizard may finish. This includes the
 * first fill from the constructor's folder and text chosen in the directory dialog. getFolder
 * reads the same field, so callers get the trimmed text as a Path.
 */
package app.ui.filetree;

import app.core.common.CommonMessages;
import app.diagram.library.data.DataFolderBuilder;
import a.b.e.c.DiagramLibraryUiMessages;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TargetSelectionWizardPage extends WizardPage {
	private Text pathField;
	private Path folder;

	private static final String pageTitle;
	static {
		// the page name is stored XOR-encoded
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 7) {
			case 0:
				key = 40;
				break;
			case 1:
				key = 32;
				break;
			case 2:
				key = 67;
				break;
			case 3:
				key = 106;
				break;
			case 4:
				key = 51;
				break;
			case 5:
				key = 43;
				break;
			default:
				key = 122;
				break;
			}
			chars[i] = (char) (chars[i] ^ (29 ^ key));
			i++;
		}
		pageTitle = new String(chars).intern();
	}

	/**
	 * The folder is only stored here; createControl calls toString on it, so a null folder fails
	 * when the controls are built.
	 */
	public TargetSelectionWizardPage(Path folder) {
		super(pageTitle);
		this.folder = folder;
	}

	@Override
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);

		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Three columns hold the label, the text field and the browse button on one row.
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);

		Label folderLabel = new Label(composite, SWT.NONE);
		folderLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false));
		folderLabel
				.setText(DiagramLibraryUiMessages.TargetSelectionWizardPage_folderLabelText);

		this.pathField = new Text(composite, SWT.BORDER | SWT.SINGLE);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
		// 200 dialog units, converted to pixels with the font metrics recorded by
		// initializeDialogUnits.
		data.widthHint = convertHorizontalDLUsToPixels(200);
		this.pathField.setLayoutData(data);
		this.pathField.addModifyListener(new PathModifyListener());

		Button browseButton = new Button(composite, SWT.PUSH);
		data = new GridData(SWT.FILL, SWT.FILL, false, false);
		data.widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		browseButton.setLayoutData(data);
		browseButton
				.setText(DiagramLibraryUiMessages.TargetSelectionWizardPage_browseButtonText);
		browseButton.addListener(SWT.Selection, new BrowseListener());

		// Set after the modify listener is attached, so this fill already triggers a validation;
		// the explicit call below repeats it once the control is registered.
		this.pathField.setText(this.folder.toString());
		setControl(container);
		setPageComplete(validatePath());
	}

	private class PathModifyListener implements ModifyListener {
		@Override
		public void modifyText(ModifyEvent e) {
			setPageComplete(validatePath());
		}
	}

	private class BrowseListener implements Listener {
		@Override
		public void handleEvent(Event e) {
			Shell shell = getShell();
			DirectoryDialog directoryDialog = new DirectoryDialog(shell, SWT.NONE);

			String title = DiagramLibraryUiMessages.TargetSelectionWizardPage_directoryDialogText;
			String message = DiagramLibraryUiMessages.TargetSelectionWizardPage_directoryDialogMessage;
			// The dialog opens at whatever the field holds now; open returns null when the user
			// cancels, and then the field is left as it was.
			directoryDialog.setFilterPath(TargetSelectionWizardPage.this.pathField
					.getText());
			directoryDialog.setText(title);
			directoryDialog.setMessage(message);

			String location = directoryDialog.open();
			if (location != null) {
				TargetSelectionWizardPage.this.pathField
						.setText(location);
				// setText has already fired the modify listener, so this runs the same check
				// again.
				TargetSelectionWizardPage.this.setPageComplete(validatePath());
			}
		}
	}

	/**
	 * Trims the field just as validatePath does; text the file system cannot parse makes Paths.get
	 * throw InvalidPathException.
	 */
	public Path getFolder() {
		String f = this.pathField.getText().trim();
		return Paths.get(f);
	}

	protected boolean validatePath() {
		setMessage(null);
		setErrorMessage(null);

		String folderStr = this.pathField.getText().trim();

		if (folderStr.isEmpty()) {
			String m = DiagramLibraryUiMessages.TargetSelectionWizardPage_pathIsEmptyErrorMessage;
			setErrorMessage(m);
			return false;
		}

		Path folder = Paths.get(folderStr);

		// A missing folder only yields a warning and still returns true, so the page can finish;
		// the checks below need an existing path.
		if (Files.notExists(folder)) {
			String m = DiagramLibraryUiMessages.TargetSelectionWizardPage_pathDoesNotExistErrorMessage;
			setMessage(m, IMessageProvider.WARNING);
			return true;
		}

		// Also reached when existence cannot be determined, since notExists returns false then and
		// isDirectory returns false as well.
		if (!Files.isDirectory(folder)) {
			String m = DiagramLibraryUiMessages.TargetSelectionWizardPage_pathIsNotFolderErrorMessage;
			setErrorMessage(m);
			return false;
		}

		if (!DataFolderBuilder.isWritable(folder)) {
			String m = DiagramLibraryUiMessages.TargetSelectionWizardPage_folderIsNotWritableErrorMessage;
			// The message pattern receives the folder path as argument {0}.
			m = MessageFormat.format(m, folder.toString());
			setErrorMessage(m);
			return false;
		}

		// Checked last, so the backups-folder refusal applies only to an existing, writable
		// folder.
		if (DataFolderBuilder.isBackupsFolder(folder)) {
			String m = CommonMessages.CommonMessages_messageSavingToBackupsFolderDisallowed;
			setErrorMessage(m);
			return false;
		}

		return true;
	}
}
