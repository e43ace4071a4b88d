/*
 * Turns a set of dropped file-system paths into up to three drop jobs, chosen by where the drop
 * lands in the library. Paths accepted by FileAcceptor become an item or diagram job, directories
 * become a folder job, and archives accepted by ArchiveFilter become a wizard job. The target
 * item's kind picks the receiving container: a group or data folder receives the drop itself, and
 * a diagram passes its parent to the folder and archive jobs. With no target item, the given
 * container is used. Null jobs are left out of the returned array.
 */
package app.diagram.library.dnd;

import app.diagram.core.DropJob;
import app.diagram.core.FileAcceptor;
import app.diagram.core.ArchiveFilter;
import app.diagram.library.ChildrenContainer;
import app.diagram.library.DiagramItem;
import app.diagram.library.ItemKind;
import app.diagram.library.LibraryItem;
import app.diagram.model.ModelException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.swt.dnd.DropTargetEvent;

public class DropDataFactory {

	/**
	 * Creates a proper Drop Operation for diagram Data
	 * 
	 * @param paths     paths of the dropped files and folders
	 * @param target    target item in the library into which data are imported
	 * @param container container hosting the target item
	 * @param event     Current drop target event
	 * @return Drop operations for the data
	 */
	public static DropJob[] createDropData(Path[] paths, LibraryItem target, ChildrenContainer container,
			DropTargetEvent event) {
		DropJob diagramOperation = null;
		DropJob dataFolderOperation = null;
		DropJob dataOperation = null;
		// With no target item, accepted files go into the container if there is one; otherwise
		// each distinct parent folder is registered, so /a/x and /a/y yield the single folder /a.
		if (target == null) {
			List<Path> selectedPaths = selectFiles(paths);
			try {
				if (!selectedPaths.isEmpty()) {
					if (container != null)
						diagramOperation = new ItemDropOperation(selectedPaths, container, event.detail);
					else
						diagramOperation = new AddDataFolderOperation(selectedPaths.stream()
								.map(path -> path.getParent()).distinct().collect(Collectors.toList()));
				}
			} catch (ModelException e) {
				// A ModelException from building a job is rethrown unchanged to the caller.
				throw toDropException(e);
			}
			// In this branch, dropped directories always become an AddDataFolderOperation, whether
			// or not a container was given.
			selectedPaths = selectDirectories(paths);
			if (!selectedPaths.isEmpty())
				dataFolderOperation = new AddDataFolderOperation(selectedPaths);
			// The target is null here, so the file job gets the given container.
			dataOperation = createFileData(paths, container, event);
			// Only non-null jobs are returned, so the array holds zero to three entries in the
			// order item, folder, file.
			return Stream.of(diagramOperation, dataFolderOperation, dataOperation).filter(op -> op != null)
					.toArray(DropJob[]::new);
		}
		try {
			if (target != null && (target.isKind(ItemKind.GROUP) || target.isKind(ItemKind.DATA_FOLDER))) {
				List<Path> selectedPaths = selectFiles(paths);
				if (!selectedPaths.isEmpty())
					diagramOperation = new ItemDropOperation(selectedPaths, (ChildrenContainer) target, event.detail);
				dataFolderOperation = createDirectoryData(paths, (ChildrenContainer) target, event);

				dataOperation = createFileData(paths, (ChildrenContainer) target, event);
				return Stream.of(diagramOperation, dataFolderOperation, dataOperation).filter(op -> op != null)
						.toArray(DropJob[]::new);
			}
			// drop onto a diagram
			else if (target != null && target.isKind(ItemKind.DIAGRAM)) {
				List<Path> selectedPaths = selectFiles(paths);
				if (!selectedPaths.isEmpty())
					diagramOperation = new DropDocumentFileOntoDiagramOperation(selectedPaths, (DiagramItem) target,
							event);
				// Folders and archives dropped on a diagram go to its parent, which is cast to
				// ChildrenContainer.
				dataFolderOperation = createDirectoryData(paths, (ChildrenContainer) target.getParent(), event);

				dataOperation = createFileData(paths, (ChildrenContainer) target.getParent(), event);
				return Stream.of(diagramOperation, dataFolderOperation, dataOperation).filter(op -> op != null)
						.toArray(DropJob[]::new);
			}
		} catch (ModelException e) {
			throw toDropException(e);
		}
		// Targets of any other kind produce no jobs.
		return new DropJob[] {};
	}

	/**
	 * Returns null when no path is a directory, and the caller filters that null out.
	 */
	private static DropJob createDirectoryData(Path[] paths, ChildrenContainer target, DropTargetEvent event) {
		List<Path> selectedPaths;
		DropJob dataFolderOperation = null;
		selectedPaths = selectDirectories(paths);
		if (!selectedPaths.isEmpty())
			dataFolderOperation = new DirectoryDropOperation(selectedPaths, target, event.detail);
		return dataFolderOperation;
	}

	private static DropJob createFileData(Path[] paths, ChildrenContainer target, DropTargetEvent event) {
		DropJob dataOperation = null;
		// Archives go to the import wizard; diagram files are taken by selectFiles.
		List<Path> fileData = Stream.of(paths).filter(ArchiveFilter::accepts).collect(Collectors.toList());
		if (!fileData.isEmpty())
			dataOperation = new FileDropOperation(fileData, target, event.detail);
		return dataOperation;
	}

	private static List<Path> selectFiles(Path[] paths) {
		return Stream.of(paths).filter(FileAcceptor::accepts).collect(Collectors.toList());
	}

	private static List<Path> selectDirectories(Path[] paths) {
		return Stream.of(paths).filter(Files::isDirectory).collect(Collectors.toList());
	}

	// passes the exception through unchanged
	private static ModelException toDropException(ModelException e) {
		return e;
	}

}
