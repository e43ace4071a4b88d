/*
 * Adds dropped paths as library data folders. It reads the current folder list from the
 * LibraryManager singleton and folds each path into it through a fresh DataFolderBuilder. It then
 * stores the final list back in one call at the end.
 */
package app.diagram.library.dnd;

import app.diagram.core.DropJob;
import app.diagram.library.data.DataFolderBuilder;
import app.diagram.library.data.LibraryManager;
import a.b.e.c.DiagramLibraryUiMessages;

import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;

public class AddDataFolderOperation implements DropJob {
    private List<Path> paths;

    public AddDataFolderOperation(List<Path> paths) {
        this.paths = paths;
    }

    @Override
    public IStatus run(IProgressMonitor monitor) {
        // One progress unit per path; each loop iteration splits off exactly one.
        SubMonitor mon = SubMonitor.convert(monitor, this.paths.size());
        LibraryManager manager = LibraryManager.getInstance();
        List folders = manager.getDataFolders();

        for (Path path : this.paths) {
            folders = this.addDataFolder(path, folders, mon.split(1));
        }

        // Written back even when no paths were given, in which case the list read above is stored
        // unchanged.
        manager.setDataFolders(folders);
        return Status.OK_STATUS;
    }

    private List addDataFolder(Path path, List folders, IProgressMonitor monitor) {
        SubMonitor mon = SubMonitor.convert(monitor, 1);
        mon.setTaskName(MessageFormat.format(DiagramLibraryUiMessages.AddDataFolderOperation_addingDataFolderTaskName, new Object[]{path.toString()}));
        // Each builder starts from the list returned by the previous step, so earlier additions
        // are kept.
        DataFolderBuilder builder = new DataFolderBuilder(folders);
        builder.addFolder(path);
        return builder.build();
    }
}
