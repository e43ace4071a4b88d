package app.diagram.library.dnd;

import app.diagram.core.DropJob;
import app.diagram.library.ChildrenContainer;
import app.ui.filetree.WizardLauncher;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Opens an import wizard for the dropped files, rooted at the target container's path.
 */
public class FileDropOperation implements DropJob {

	private List<Path>			paths;
	private ChildrenContainer	target;
	private int					detail;

	/**
	 * Creates a new file drop operation
	 * 
	 * @param paths
	 *            file paths
	 * @param target
	 *            container into which the files are dropped, may be null
	 * @param detail
	 *            drop operation detail of the drop target event
	 */
	public FileDropOperation(List<Path> paths, ChildrenContainer target, int detail) {
		this.paths = paths;
		this.target = target;
		this.detail = detail;
	}
	
	@Override
	public IStatus run(IProgressMonitor monitor) throws CoreException {
		Optional<ChildrenContainer> t = Optional.ofNullable(target);
		WizardLauncher wl = new WizardLauncher();
		// With no target, the wizard receives an empty relative path instead of null.
		wl.open(paths, t.map((ChildrenContainer d) -> d.getPath()).orElse(Paths.get("")));
		// Reports success as soon as the wizard has been opened, whatever the user does in it.
		return Status.OK_STATUS;
	}

}
