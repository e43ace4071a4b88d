package app.diagram.gallery;

import app.diagram.library.ItemKind;
import app.diagram.library.DataFolder;
import app.diagram.library.LibraryItem;
import a.b.e.c.DiagramLibraryUiMessages;
import app.diagram.library.ui.support.RenameFolderJob;
import app.diagram.library.ui.support.RenameItemJob;
import diagram.library.delete.ItemRenameSupport;

import java.nio.file.Files;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.ICoreRunnable;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ViewerCell;

/**
 * Provides support for editing the names of items in the tree viewer.
 */
class LibraryItemEditingSupport
    extends EditingSupport {

  /** the diagram explorer whose tree viewer is the owner */
  final LibraryTreeView owner;

  /**
   * Creates new editing support for the library element explorer.
   * 
   * @param explorer the diagram explorer whose tree viewer is the owner
   * @param viewer the viewer whose cells are edited
   */
  LibraryItemEditingSupport(final LibraryTreeView explorer, final ColumnViewer viewer) {
    super(viewer);
    this.owner = explorer;
  }

  @Override
  protected void saveCellEditorValue(final CellEditor editor, final ViewerCell cell) {
    // An unchanged value is never saved, so an untouched name starts no rename job.
    if (!editor.isDirty()) {
      return;
    }
    super.saveCellEditorValue(editor, cell);
  }

  @Override
  protected void setValue(final Object element, final Object value) {
    // Null, empty and whitespace-only names are ignored and keep the old name.
    if (StringUtils.isBlank((String) value)) {
      return;
    }

    // remove surrounding whitespace
    final String elementName = ((String) value).trim();

    final LibraryItem item = (LibraryItem) element;
    ICoreRunnable targetStep = new RenameItemJob(item, elementName);
    // Data folders use the folder job, which also needs the workbench page. All other items use
    // the item job.
    if (item.isKind(ItemKind.DATA_FOLDER)) {
      targetStep = new RenameFolderJob((DataFolder) item, elementName, owner.site().getPage());
    }
    final Job renameJob = Job.create(
    		DiagramLibraryUiMessages.RenameLibraryItemRunnable_renamingJobName,
        targetStep);
    // The rename runs in the background, so this returns before the name has changed.
    renameJob.schedule();
  }

  @Override
  protected Object getValue(final Object element) {
    return ((LibraryItem) element).getName();
  }

  @Override
  protected CellEditor getCellEditor(final Object element) {
    // A new editor is built for each edit and shares the owner's activation filter.
    return new ItemRenameSupport(owner.activationFilter(), (LibraryItem) element, owner.site());
  }

  @Override
  protected boolean canEdit(final Object element) {
    // An item whose path no longer exists on disk cannot be renamed.
    return Files.exists(((LibraryItem) element).getPath());
  }

}
