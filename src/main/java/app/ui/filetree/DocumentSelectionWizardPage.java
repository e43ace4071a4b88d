/*
 * Builds a wizard page that lists the documents from the incoming workbench selection and reports
 * whether the user's choice among them is valid. The constructor wraps each selected Path in a
 * FileEntry. createControl hands those entries to a sorted list model, whose validator calls back
 * into validateSelection. getSelectedPaths later turns the chosen entries back into paths. The
 * list model exists only once createControl has run.
 */
package app.ui.filetree;

import app.core.common.selection.*;
import a.b.e.c.DiagramLibraryUiMessages;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class DocumentSelectionWizardPage extends WizardPage {
	private SelectionModel selection;
	private List selectedItems;

	private static final String pageTitle;
	static {
		// the page name is stored XOR-encoded
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 7) {
			case 0:
				key = 10;
				break;
			case 1:
				key = 95;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 47;
				break;
			case 4:
				key = 117;
				break;
			case 5:
				key = 5;
				break;
			default:
				key = 46;
				break;
			}
			chars[i] = (char) (chars[i] ^ (35 ^ key));
			i++;
		}
		pageTitle = new String(chars).intern();
	}

	/**
	 * Each selection element must be a Path, or the cast throws ClassCastException; a null
	 * selection leaves the list empty. The page stays incomplete until createControl has built the
	 * list.
	 */
	public DocumentSelectionWizardPage(IStructuredSelection selection) {
		super(pageTitle);
		setPageComplete(false);

		this.selectedItems = new ArrayList<>();

		if (selection != null) {
			for (Object o : selection.toList()) {
				this.selectedItems.add(new FileEntry(this, (Path) o));
			}
		}
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setFont(parent.getFont());
		initializeDialogUnits(parent);

		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		container.setLayoutData(gd);

		NameComparator comparator = new NameComparator(this);
		this.selection = new SortedPathList(this, this.selectedItems,
				this.selectedItems, comparator);
		// The validator sends every selection check back to validateSelection below, which sets or
		// clears this page's error message.
		this.selection.setValidator(new PageCompletion());
		this.selection.createControl(container);

		setErrorMessage(null);
		setMessage(null);
		setControl(container);

		setPageComplete(true);
	}

	private class PageCompletion extends SelectionValidator {
		@Override
		protected boolean validateSelection(boolean selectionValid) {
			return DocumentSelectionWizardPage.this
					.validateSelection(selectionValid);
		}
	}

	/**
	 * Clears earlier messages first so an error from a previous invalid selection does not linger,
	 * then returns the incoming flag unchanged.
	 */
	protected boolean validateSelection(boolean selectionValid) {
		setMessage(null);
		setErrorMessage(null);

		if (!selectionValid) {
			String m = DiagramLibraryUiMessages.DocumentSelectionWizardPage_setErrorMessage;
			setErrorMessage(m);
			return false;
		}

		return true;
	}

	/**
	 * Returns null before createControl; afterwards returns a new list holding the path of each
	 * selected FileEntry, in the order the model reports them.
	 */
	protected List getSelectedPaths() {
		if (this.selection != null) {
			List selected = this.selection.getSelectedItems();
			List paths = new ArrayList(selected.size());
			for (Object element : selected) {
				FileEntry entry = (FileEntry) element;
				paths.add(entry.path);
			}
			return paths;
		}
		return null;
	}

	/**
	 * Package-level access to the list model, null until createControl has run.
	 */
	static SelectionModel getSelectionModel(DocumentSelectionWizardPage page) {
		return page.selection;
	}
}
