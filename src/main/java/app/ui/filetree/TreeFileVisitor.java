package app.ui.filetree;

import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Builds the data model that represents all of the archive entries,
 * as a bunch of {@link TreeNode} instances.
 */

class TreeFileVisitor extends SimpleFileVisitor<Path> {

	/**
	 * Constructs a file visitor filling in the builder's intermediary caches.
	 * @param owner is the builder holding the node caches
	 * @param fs is the file system accommodating the archive under scan
	 */
	TreeFileVisitor(ArchiveTreeBuilder owner, FileSystem fs) {
		this.owner = owner;
		fileSystem = fs;
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
			throws IOException {
		return addFile(file, attrs);
	}

	@Override
	public FileVisitResult postVisitDirectory(Path dir, IOException exc)
			throws IOException {
		return leaveDirectory(dir, exc);
	}

	@Override
	public FileVisitResult preVisitDirectory(Path dir,
			BasicFileAttributes attrs) throws IOException {
		// walkFileTree calls this before a directory's entries and postVisitDirectory after all of
		// them. The children lists rely on that order.
		return enterDirectory(dir, attrs);
	}

	/**
	 * Register a file found within the archive and connects it to its
	 * #parent node, its supposedly already visited.
	 * @param file is the path of an entry within the archive, being a file
	 * @param attrs are the file attributes
	 * @return {@link FileVisitResult#CONTINUE} to keep going accross the
	 * archive hierarchy.
	 */
	public FileVisitResult addFile(Path file, BasicFileAttributes attrs)
			throws IOException {
		// File nodes get no children list, so their children array stays null.
		TreeNode treeNode = new TreeNode(owner, nameOf(file), file, false);
		ArchiveTreeBuilder.getNodesByPath(owner).put(file, treeNode);
		// The parent directory was entered earlier in the walk, so it is already registered.
		linkToParent(treeNode, file.getParent());
		return FileVisitResult.CONTINUE;
	}

	/**
	 * Register a directory description from the archive content, and connects it
	 * to the containing parent directory, which is supposedly already visited and
	 * hence, already registered.
	 * @param dir is the path of an entry within the archive, being a directory
	 * @param attrs are the directory attributes
	 * @return {@link FileVisitResult#CONTINUE} to keep going accross the
	 * archive hierarchy.
	 */
	public FileVisitResult enterDirectory(Path dir, BasicFileAttributes attrs)
			throws IOException {
		TreeNode treeNode = new TreeNode(owner, nameOf(dir), dir, true);
		ArchiveTreeBuilder.getNodesByPath(owner).put(dir, treeNode);
		// An empty list is needed here so entries visited later can append to it. leaveDirectory
		// turns it into the array.
		ArchiveTreeBuilder.getChildrenByPath(owner).put(dir, new ArrayList<TreeNode>());
		linkToParent(treeNode, dir.getParent());
		return FileVisitResult.CONTINUE;
	}

	/**
	 * Links a visited directory with its orphans as the child nodes list.
	 * @param dir contains child nodes
	 * @param ioException is an exception risen by this directory processing,
	 * within the {@link Files#walkFileTree(Path, FileVisitor)} paradigm.
	 */
	public FileVisitResult leaveDirectory(Path dir, IOException ioException)
			throws IOException {
		TreeNode treeNode = (TreeNode) ArchiveTreeBuilder.getNodesByPath(owner).get(dir);
		List<TreeNode> children = (List<TreeNode>) ArchiveTreeBuilder.getChildrenByPath(owner).get(dir);
		// The array is fixed at leave time and keeps the visit order of the entries.
		treeNode.children = children.toArray(new TreeNode[children.size()]);
		return FileVisitResult.CONTINUE;
	}

	/**
	 * Gives the visual or name representation for an archive entry.
	 * @param entry is a path, file, or directory, within an archive
	 */
	private String nameOf(Path entry) {
		// The root has no file name and gets "". A trailing separator is removed, so "docs/"
		// becomes "docs".
		return Optional.ofNullable(entry.getFileName()).map(p -> p.toString())
			.map(this::stripSeparator).orElse("");
	}

	/**
	 * Whenever a path string ends with
	 * {@link FileSystem#getSeparator()} then strips it,
	 * as a consequence there's no remaining separator at the end of the input.
	 */
	private String stripSeparator(String path) {
		String sep = fileSystem.getSeparator();
		// Only one trailing separator is removed.
		if(path.endsWith(sep)) {
			path = path.substring(0, path.length() - sep.length());
		}
		return path;
	}

	/**
	 * Associates the given tree node to its parent node.
	 * The latter is already registered in the builder's node map, or when hasn't a
	 * parent itself, then the parent tree node is set
	 * to <code>null</code> indicating it's the root.
	 * @param node is the node going to be linked to its parent
	 * @param parentPath is the parent node full path
	 */
	private void linkToParent(TreeNode node, Path parentPath) {
		// Only the root has no parent path.
		if(parentPath == null) {
			node.parent = null;
			return;
		}
		// Complete parent path, with a tailing separator.
		// It's required in order to map TreeNode objects to their matching paths,
		// because the path of root excluding the archive, equals to "/"
		// (configured by ArchiveTreeBuilder.SEPARATOR).
		parentPath = fileSystem.getPath(parentPath.toString().concat(fileSystem.getSeparator()));
		// The rebuilt parent path must already be a key in both maps. Otherwise the list lookup
		// returns null.
		node.parent = (TreeNode) ArchiveTreeBuilder.getNodesByPath(owner).get(parentPath);
		((List) ArchiveTreeBuilder.getChildrenByPath(owner).get(parentPath)).add(node);
	}

	private final FileSystem fileSystem;

	final ArchiveTreeBuilder owner;
}
