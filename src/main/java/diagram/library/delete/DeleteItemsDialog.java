package diagram.library.delete;

import app.diagram.editor.input.FileEditorInput;
import app.diagram.library.LibraryItem;
import a.b.e.c.DiagramLibraryUiMessages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * This dialog is used to display an information about the items to be deleted
 * before the delete action is performed. It displays a table with information
 * about items to be deleted, and warns the user if there are any dirty editors
 * representing files that were selected for deletion.
 * <p>
 * By default, the title and the message shown in this dialog will change
 * according to the items' count. The pluralized wording is used if more than
 * one item is selected.
 */
public class DeleteItemsDialog extends IconAndMessageDialog {

	private LibraryItem[] items;
	private String title;
	private IEditorPart[] editors;
	private SeparatorLabel separator;

	private static final int columnWidth = 20;
	
	
	public DeleteItemsDialog(Shell parentShell, LibraryItem[] items) {
		super(parentShell);
		this.items = items;
		this.editors = collectDirtyEditors();
		this.message = buildMessage(items, editors);
		this.title = buildTitle(items);
		this.separator = new SeparatorLabel(DiagramLibraryUiMessages.DeleteLibraryItemsMessageDialog_separatorLabel);
	}

	public String getTitle() {
		return this.title;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(this.title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		createMessageArea(parent);

		TableViewer viewer = new TableViewer(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		// TableColumns are automatically displayed in the order they were created
		// No need to explicitly add them to the Table.
		TableViewerColumn column1 = new TableViewerColumn(viewer, SWT.LEFT);
		int column1Width = 100;
		column1.getColumn().setWidth(column1Width);
		column1.setLabelProvider(new ItemLabelProvider());
		TableViewerColumn column2 = new TableViewerColumn(viewer, SWT.RIGHT);
		column2.getColumn().setWidth(columnWidth);
		column2.setLabelProvider(new ItemImageProvider(this));
		viewer.setContentProvider(new ItemContentProvider(this));
		viewer.setComparator(new ItemComparator(this));
		viewer.setInput(items);
		
		Table table = viewer.getTable();
		table.addControlListener(new ColumnResizeListener(this, column1, viewer));

		GridData gd_table = new GridData(GridData.FILL_BOTH);
		gd_table.horizontalSpan = 2;
		table.setLayoutData(gd_table);

		return parent;
	}

	/**
	 * Returns the question image found in JFace resources.
	 * 
	 * @return {@link org.eclipse.swt.graphics.Image}
	 */
	protected Image getImage() {
		return getQuestionImage();
	}

	/**
	 * Creates the title of this dialog based on {@link LibraryItem} selection. 
	 * @param items
	 * @return {@link java.lang.String}
	 */
	private String buildTitle(LibraryItem[] items) {
		if (items.length > 1) {
			return DiagramLibraryUiMessages.DeleteLibraryItemsMessageDialog_titlePlural;
		}
		return DiagramLibraryUiMessages.DeleteLibraryItemsMessageDialog_titleSingular;
	}

	/**
	 * Evaluates the warning message to be shown in this dialog. If any of the items
	 * to be deleted is opened in a dirty editor, or if folders are selected, a
	 * further notice is appended.
	 * 
	 * @param items  the files selected for deletion
	 * @param editors the dirty editors
	 * @return {@link java.lang.String}
	 */
	private String buildMessage(LibraryItem[] items, IEditorPart[] editors) {
		String message = items.length > 1
				? DiagramLibraryUiMessages.DeleteLibraryItemsMessageDialog_messageAreYouSurePlural
				: DiagramLibraryUiMessages.DeleteLibraryItemsMessageDialog_messageAreYouSureSingular;
		long dirtyCount = Stream.of(items)
				.flatMap(i -> Stream.of(editors).map(e -> (FileEditorInput) e.getEditorInput())
						.filter(f -> f.getPath().toFile().toPath().equals(i.getPath())))
				.count();
		if (dirtyCount != 0) {
			String appendix = items.length > 1
					? DiagramLibraryUiMessages.DeleteLibraryItemsMessageDialog_messageAdditionItemsAreEditedAndDirty
					: DiagramLibraryUiMessages.DeleteLibraryItemsMessageDialog_messageAdditionItemIsEditedAndDirty;
			message += appendix;
		}

		boolean containFolders = Stream.of(items)
				.filter(i -> ResourceFilters.folderOrGroup.test(i)).count() > 0;

		if (containFolders) {
			String appendix = DiagramLibraryUiMessages.DeleteLibraryItemsMessageDialog_messageAdditionSelectedFoldersWillBeDeleted;
			message += appendix;
		}
		return message;
	}

	/**
	 * Collects the dirty editors of files in all the open windows of this workbench.
	 * 
	 * @return {@link org.eclipse.ui.IEditorPart[]} dirty instances of IEditorPart on a FileEditorInput
	 */
	private IEditorPart[] collectDirtyEditors() {
		Set<IEditorInput> inputs = new HashSet<>();
		List<IEditorPart> result = new ArrayList<>(0);
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			for (IWorkbenchPage page : window.getPages()) {
				for (IEditorPart editorPart : page.getDirtyEditors()) {
					IEditorInput input = editorPart.getEditorInput();
					if (input instanceof FileEditorInput && !inputs.contains(input)) {
						inputs.add(input);
						result.add(editorPart);
					}
				}
			}
		}
		return result.toArray(new IEditorPart[result.size()]);
	}

	static IEditorPart[] getEditors(DeleteItemsDialog dialog) {
		return dialog.editors;
	}

	static SeparatorLabel getSeparator(DeleteItemsDialog dialog) {
		return dialog.separator;
	}

	static LibraryItem[] getItems(DeleteItemsDialog dialog) {
		return dialog.items;
	}
}
