package app.ui.filetree;

import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a tree representation of an archive content,
 * as a bunch of {@link TreeNode} instances.
 */

final class ArchiveTreeBuilder {

	/**
	 * Path of the archive file system root.
	 */
	public static final String SEPARATOR = "/";

	/**
	 * Maps each entry path of the archive to its node.
	 */
	private Map nodesByPath;

	/**
	 * Intermediary mapping that associates to a directory path its child nodes.
	 */
	private Map childrenByPath;

	final ZipContentSelectionWizardPage owner;

	ArchiveTreeBuilder(ZipContentSelectionWizardPage owner) {
		this.owner = owner;
	}

	public TreeNode buildTree(Path zipPath) throws IOException {
		// Fresh maps on each call, so nodes from an earlier archive never mix in.
		nodesByPath = new HashMap<Path, TreeNode>();
		childrenByPath = new HashMap<Path, List<TreeNode>>();

		try(FileSystem fs = FileSystems.newFileSystem(zipPath, (ClassLoader) null)) {
			Path root = fs.getPath(SEPARATOR);
			Files.walkFileTree(root, new TreeFileVisitor(this, fs));
			// The root "/" is the walk's start, so it is the first directory registered.
			return (TreeNode) nodesByPath.get(root);
		}
	}

	/**
	 * These accessors are for TreeFileVisitor, which fills both maps during the walk.
	 */
	static Map getNodesByPath(ArchiveTreeBuilder builder) {
		return builder.nodesByPath;
	}

	static Map getChildrenByPath(ArchiveTreeBuilder builder) {
		return builder.childrenByPath;
	}
}
