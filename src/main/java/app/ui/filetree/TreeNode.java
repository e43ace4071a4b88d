package app.ui.filetree;

import java.nio.file.Path;

/**
 * Represents a tree model node, which is an archive entry,
 * either a file or a directory.
 */
public final class TreeNode {

	/**
	 * This stays null for files. The content provider maps null to an empty array.
	 */
	public TreeNode[] children;

	public String name;

	public Path path;

	public TreeNode parent;

	public boolean directory;

	/**
	 * The visitor fills in parent and children after construction.
	 */
	public TreeNode(ArchiveTreeBuilder owner, String name, Path path, boolean directory) {
		this.owner = owner;
		this.parent = null;
		this.name = name;
		this.path = path;
		this.directory = directory;
		this.children = null;
	}

	final ArchiveTreeBuilder owner;
}
