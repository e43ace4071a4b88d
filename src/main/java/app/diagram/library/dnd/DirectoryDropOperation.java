/*
 * Folder variant of ItemDropOperation whose per-path transfer handles whole trees. A move first
 * tries a single Files.move and, when that fails because the folder has content, copies the tree
 * and deletes the source. Copies walk the source, making folders and copying files under the
 * target at the same relative paths.
 */
package app.diagram.library.dnd;

import app.diagram.library.ChildrenContainer;

import java.io.IOException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

/** Copies, or with DND.DROP_MOVE moves, dropped folders with their content into a group or data folder. */
public class DirectoryDropOperation extends ItemDropOperation {

  public DirectoryDropOperation(List<Path> paths, ChildrenContainer container, int detail) {
    super(paths, container, detail);
  }

  @Override
  void transfer(Path source, Path target) throws IOException {
    // move is the flag the base class set from the drop detail.
    transfer(source, target, move);
  }

  /** Copies, or moves, a file or a folder with its content. */
  public static void transfer(Path source, Path target, boolean move) throws IOException {
    if (move) {
      try {
        Files.move(source, target);
        return;
      } catch (DirectoryNotEmptyException e) {
        // another file system: copy, then delete
      }
    }
    List<Path> all;
    // The walk is collected first so the same order drives both the copy and, reversed, the
    // delete.
    try (Stream<Path> files = Files.walk(source)) {
      all = files.toList();
    }
    for (Path p : all) {
      // Resolving by string lets source and target be on different file systems; e.g. source /a/x
      // with file /a/x/y/f gives target/y/f, and the source itself maps to target.
      Path t = target.resolve(source.relativize(p).toString());
      // Walk order puts a folder before its content, so parents exist before files are copied into
      // them.
      if (Files.isDirectory(p)) {
        Files.createDirectories(t);
      } else {
        Files.copy(p, t);
      }
    }
    if (move) {
      // Reverse walk order deletes files before their folders, which must be empty to delete.
      for (Path p : all.reversed()) {
        Files.delete(p);
      }
    }
  }
}
