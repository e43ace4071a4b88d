/*
 * Handles dropping document files onto a diagram item. The job's run method picks one of three
 * outcomes: it ignores a drop of the target onto itself, imports at once when a dropped file sits
 * in the folder holding the target, or otherwise shows a menu on the UI thread at the drop point.
 * That menu offers merge, copy-or-move and cancel through selection handlers. The static runImport
 * and runPlacementJob let other classes in the package trigger the private import and placement
 * job.
 */
package app.diagram.library.dnd;

import app.diagram.core.DropJob;
import app.diagram.library.DiagramItem;
import app.diagram.library.ChildrenContainer;
import a.b.e.c.DiagramLibraryUiMessages;
import app.diagram.gallery.ListenerRegistry;
import app.ui.filetree.LibraryImporter;

import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class DropDocumentFileOntoDiagramOperation implements DropJob {
    private List<Path> paths;
    private DiagramItem target;
    private DropTargetEvent dropEvent;
    /**
     * Pattern for the error raised by getDropOperationLabel, built once in the static initializer.
     */
    private static final String unsupportedDetailFormat;
    private static int[] keys;

    public DropDocumentFileOntoDiagramOperation(List<Path> paths, DiagramItem target, DropTargetEvent dropEvent) {
        this.paths = paths;
        this.target = target;
        this.dropEvent = dropEvent;
    }

    @Override
    public IStatus run(IProgressMonitor monitor) throws CoreException {
        // A single dropped path equal to the target's own path makes the whole drop a no-op, even
        // if other paths differ.
        if (this.paths.stream().anyMatch((path) -> {
            return this.target.getPath().equals(path);
        })) {
            return Status.OK_STATUS;
        } else if (this.paths.stream().anyMatch((path) -> {
            // Compares the folder holding the target with each dropped file's folder. For example,
            // dropping a file from the same folder the target lives in imports it into the target
            // path without asking.
            return this.target.getParent().getPath().equals(path.getParent());
        })) {
            this.importFiles();
            return Status.OK_STATUS;
        } else {
            // SWT widgets must be created on the display thread, so the menu is built
            // asynchronously while the job returns OK at once.
            Display.getDefault().asyncExec(() -> {
                this.showDropMenu();
            });
            return Status.OK_STATUS;
        }
    }

    private void showDropMenu() {
        Control control = ((DropTarget) this.dropEvent.getSource()).getControl();
        if (!control.isDisposed()) {
            Menu menu = new Menu(control);
            MenuItem mergeItem = new MenuItem(menu, SWT.PUSH);
            MenuItem copyItem = new MenuItem(menu, SWT.PUSH);
            MenuItem cancelItem = new MenuItem(menu, SWT.PUSH);
            mergeItem.setText(DiagramLibraryUiMessages.DropDocumentFileOntoDiagramOperation_mergeMenuText);
            mergeItem.addSelectionListener(new MergeSelectionHandler(this));
            // The label follows the drop detail. A detail other than copy or move throws here, on
            // the display thread, before the menu is shown.
            copyItem.setText(this.getDropOperationLabel());
            copyItem.addSelectionListener(new CopyOrMoveSelectionHandler(this));
            cancelItem.setText(IDialogConstants.CANCEL_LABEL);
            cancelItem.addSelectionListener(new NoOpSelectionHandler(this));
            control.getShell().setMenu(menu);
            // Drop event coordinates are display-relative, which is what Menu.setLocation expects.
            menu.setLocation(this.dropEvent.x, this.dropEvent.y);
            menu.setVisible(true);
            menu.addMenuListener(new MenuDisposer(this));
        }
    }

    private void importFiles() {
        try {
            LibraryImporter importer = new LibraryImporter();
            // Dropped paths go into the target's own path. A failure is reported through
            // ListenerRegistry instead of propagating, so run never throws from this branch.
            importer.importPaths(this.paths, this.target.getPath());
        } catch (CoreException exc) {
            ListenerRegistry.showStatus(exc.getStatus());
        }

    }

    private void scheduleJob() {
        Job.create(DiagramLibraryUiMessages.LibraryItemDragNDropUtils2_placingElementsJobName, (monitor) -> {
            // Items are placed into the target's parent container using the original drop detail;
            // the cast assumes that parent is a ChildrenContainer.
            IStatus status = (new ItemDropOperation(this.paths, (ChildrenContainer) this.target.getParent(), this.dropEvent.detail)).run(monitor);
            if (!status.isOK()) {
                ListenerRegistry.showStatus(status);
            }

        }).schedule();
    }

    private String getDropOperationLabel() {
        int detail = this.dropEvent.detail;
        switch (detail) {
            case DND.DROP_COPY:
                return DiagramLibraryUiMessages.DropDocumentFileOntoDiagramOperation_copyMenuText;
            case DND.DROP_MOVE:
                return DiagramLibraryUiMessages.DropDocumentFileOntoDiagramOperation_moveMenuText;
            default:
                String message = MessageFormat.format(unsupportedDetailFormat, new Object[]{ListenerRegistry.dropDetailName(detail)});
                throw new IllegalArgumentException(message);
        }
    }

    static void runImport(DropDocumentFileOntoDiagramOperation operation) {
        operation.importFiles();
    }

    static void runPlacementJob(DropDocumentFileOntoDiagramOperation operation) {
        operation.scheduleJob();
    }

    static {
        // The keys field starts out null when the class loads.
        setKeys((int[]) null);
        // decodes the stored message pattern
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // Each character gets a key chosen by its position modulo 7, and the interned result
            // becomes the pattern used for unsupported drop details.
            switch (index % 7) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 110;
                    break;
                case 4:
                    key = 36;
                    break;
                case 5:
                    key = 125;
                    break;
                default:
                    key = 2;
            }

            chars[index] = (char) (chars[index] ^ (87 ^ key));
        }

        unsupportedDetailFormat = (new String(chars)).intern();
    }

    public static void setKeys(int[] keys) {
        DropDocumentFileOntoDiagramOperation.keys = keys;
    }

    public static int[] getKeys() {
        return keys;
    }
}
