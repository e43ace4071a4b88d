/*
 * Tests ImageCache, which draws diagram thumbnails and keeps them in a database file inside the
 * folder it is given. A stored thumbnail is reused while the diagram's modification time is
 * unchanged, even across stop and start. A corrupt database file makes start(false) fail with an
 * SQLException as cause, and start(true) rebuilds it. The last test checks that the library view
 * asks to rebuild a corrupt database and, once Yes is pressed, shows thumbnails.
 */
package app.diagram.gallery;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import a.b.e.c.Activator;
import a.b.e.c.UiWait;
import app.diagram.library.data.LibraryManager;
import app.diagram.model.DiagramModel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.nebula.widgets.gallery.Gallery;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageCacheTest {

  @TempDir
  Path dir;

  /**
   * Always writes dir/a.diagram, so later calls overwrite the earlier diagram. Shape i starts at x
   * = 10 * i, so with two shapes they overlap at x 0 and 10.
   */
  private Path diagram(int shapes) throws Exception {
    final Path file = dir.resolve("a.diagram");
    final DiagramModel model = new DiagramModel();
    for (int i = 0; i < shapes; i++) {
      model.getShapes().add(new DiagramModel.Shape(10 * i, 5, 40, 30, "s"));
    }
    model.save(file);
    return file;
  }

  private static byte[] pixels(ImageCache cache, Path file) {
    // The thumbnail's raw pixel bytes, compared as arrays to tell a stored image from a redrawn
    // one.
    return cache.getImage(file).getImageData().data;
  }

  @Test
  void thumbnailIsDrawnStoredAndDrawnAgainForAChangedDiagram() throws Exception {
    final Path file = diagram(2);
    final ImageCache cache = new ImageCache(dir);
    cache.start(false);
    try {
      // Repeated lookups in one run return the same Image instance.
      assertSame(cache.getImage(file), cache.getImage(file));
      final byte[] drawn = pixels(cache, file);
      // while the file's time is unchanged the stored thumbnail is used, across restarts too
      final FileTime time = Files.getLastModifiedTime(file);
      cache.stop();
      // Overwrites the diagram with zero shapes but puts the old time back, so only the time can
      // tell the cache the file changed. Getting the old pixels after restart shows the stored
      // thumbnail was used.
      diagram(0);
      Files.setLastModifiedTime(file, time);
      cache.start(false);
      assertArrayEquals(drawn, pixels(cache, file));
      // Moving the time 2000 ms later makes it differ, so the zero-shape diagram is drawn and its
      // pixels no longer match.
      Files.setLastModifiedTime(file, FileTime.fromMillis(time.toMillis() + 2000));
      assertFalse(Arrays.equals(drawn, pixels(cache, file)));
    } finally {
      cache.stop();
    }
  }

  @Test
  void brokenDatabaseFailsWithItsSqlExceptionAndIsRebuilt() throws Exception {
    final Path file = diagram(1);
    final ImageCache cache = new ImageCache(dir);
    cache.start(false);
    assertNotNull(cache.getImage(file));
    cache.stop();
    // 16384 bytes of 'x' written over the cache's database file to corrupt it.
    final byte[] junk = new byte[16384];
    Arrays.fill(junk, (byte) 'x');
    Files.write(dir.resolve("thumbnails.mv.db"), junk);

    final CoreException e = assertThrows(CoreException.class, () -> cache.start(false));
    assertInstanceOf(SQLException.class, e.getCause());
    // After a failed start, getImage returns null rather than throwing.
    assertNull(cache.getImage(file));

    // Passing true rebuilds the broken database, after which thumbnails are drawn again.
    cache.start(true);
    try {
      assertNotNull(cache.getImage(file));
    } finally {
      cache.stop();
    }
  }

  @Test
  void viewAsksToRebuildABrokenDatabaseAndShowsTheThumbnailsAfterYes() throws Exception {
    final LibraryManager manager = LibraryManager.getInstance();
    final List<Path> saved = manager.getDataFolders();
    diagram(1);
    // dir becomes the only data folder, holding one diagram directly.
    manager.setDataFolders(List.of(dir));
    final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    final IViewReference ref = page.findViewReference("");
    // The view is hidden so that showView below creates it again and it opens the corrupted
    // database.
    page.hideView(ref);
    final byte[] junk = new byte[16384];
    Arrays.fill(junk, (byte) 'x');
    // The corrupt file goes into the plug-in's state location, which the test expects the view's
    // cache to use.
    Files.write(Activator.getDefault().getStateLocation().toFile().toPath()
        .resolve("thumbnails.mv.db"), junk);
    final boolean[] answered = {false};
    final Display display = Display.getCurrent();
    // Polls every 100 ms for an open MessageDialog and answers Yes. The flag lets the test wait
    // until the question was really asked.
    display.timerExec(100, new Runnable() {
      @Override
      public void run() {
        for (final Shell shell : display.getShells()) {
          if (shell.getData() instanceof MessageDialog) {
            press(shell, IDialogConstants.YES_LABEL);
            answered[0] = true;
            return;
          }
        }
        display.timerExec(100, this);
      }
    });
    try {
      final Gallery gallery = LibraryView.gallery((LibraryView) page.showView(ref.getId())).getGallery();
      UiWait.until(() -> answered[0]);
      // After rebuilding, the gallery must show one group holding one item with a thumbnail.
      UiWait.until(() -> gallery.getItemCount() == 1 && gallery.getItem(0).getItemCount() == 1
          && gallery.getItem(0).getItem(0).getImage() != null);
    } finally {
      manager.setDataFolders(saved);
    }
  }

  /**
   * Depth-first search that sends Selection to every button with the label in the subtree, not
   * just the first one found.
   */
  private static void press(Control control, String label) {
    if (control instanceof Button b && label.equals(b.getText())) {
      b.notifyListeners(SWT.Selection, null);
    } else if (control instanceof org.eclipse.swt.widgets.Composite c) {
      for (final Control child : c.getChildren()) {
        press(child, label);
      }
    }
  }
}
