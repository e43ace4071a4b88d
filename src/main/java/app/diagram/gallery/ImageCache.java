/*
 * Makes and caches diagram thumbnails at two levels: SWT Images held in memory and PNG bytes in an
 * H2 table on disk. start opens the database and must come before getImage, which returns null
 * while no connection is open. stop closes the database and disposes every held image. getImage
 * tries the memory entry, then the table, and draws the diagram only when neither matches the
 * file's current last-modified time, storing the new PNG back. The public methods are
 * synchronized, so the connection and the map share one lock.
 */
package app.diagram.gallery;

import a.b.e.c.Activator;
import app.diagram.model.DiagramDrawing;
import app.diagram.model.DiagramModel;
import app.diagram.model.ModelException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.h2.Driver;

/**
 * The diagrams' thumbnails, stored as PNG in an embedded H2 database in the plug-in's state location
 * and keyed by the file's path and last-modified time.
 */
public class ImageCache {

  /** The thumbnails' side in pixels. */
  static final int SIZE = 96;

  /**
   * The H2 URL is built from this folder with the base name thumbnails.
   */
  private final Path folder;

  /** The images made so far by file; disposed by {@link #stop()}. */
  private final Map<Path, Thumbnail> images = new HashMap<>();

  /**
   * Null while closed; start and stop set it, and getImage tests it.
   */
  private Connection connection;

  /**
   * Pairs an image with the modified time it was drawn for, so a changed file is noticed by
   * comparing times.
   */
  private record Thumbnail(long modified, Image image) {}

  public ImageCache() {
    // Uses the plug-in's state location as the database folder.
    this(Activator.getDefault().getStateLocation().toFile().toPath());
  }

  /** @param folder the folder of the database */
  ImageCache(Path folder) {
    this.folder = folder;
  }

  /**
   * Opens the database. Rebuilding deletes the database file (a broken one cannot be opened to drop
   * its table) and creates the table anew.
   *
   * @throws CoreException with the SQLException as cause when the database cannot be used
   */
  public synchronized void start(boolean rebuild) throws CoreException {
    // Closing first lets start be called again, for example to rebuild, without leaving the
    // earlier connection open.
    close();
    try {
      if (rebuild) {
        // H2 stores this database in a file named after the URL base plus .mv.db, so deleting it
        // discards every stored thumbnail.
        Files.deleteIfExists(folder.resolve("thumbnails.mv.db"));
      }
      connection = Driver.load().connect("jdbc:h2:" + folder.resolve("thumbnails"), new Properties());
      try (Statement statement = connection.createStatement()) {
        // PATH is the key, so each file has at most one row; MODIFIED is the time the PNG was
        // drawn for.
        statement.execute("CREATE TABLE IF NOT EXISTS THUMBNAIL"
            + "(PATH VARCHAR PRIMARY KEY, MODIFIED BIGINT NOT NULL, PNG VARBINARY NOT NULL)");
      }
    } catch (SQLException | IOException e) {
      // Leaves the cache closed after a failure, so getImage returns null rather than using a
      // half-opened connection.
      close();
      throw new CoreException(new Status(IStatus.ERROR, Activator.getPluginId(), e.getMessage(), e));
    }
  }

  /** Closes the database and disposes the images. */
  public synchronized void stop() {
    close();
    // SWT images hold system resources and must be disposed explicitly.
    images.values().forEach(t -> t.image().dispose());
    images.clear();
  }

  private void close() {
    if (connection != null) {
      try {
        connection.close();
      } catch (SQLException e) {
        log(e);
      }
      // Reset even when close threw, so the cache counts as closed.
      connection = null;
    }
  }

  /**
   * @param file a diagram file
   * @return its thumbnail, drawn and stored when there is none for the file's last change; null
   *     when the database is not open or the file cannot be read
   */
  public synchronized Image getImage(Path file) {
    if (connection == null) {
      return null;
    }
    try {
      // A file that is gone throws IOException here; it is caught below and gives null.
      final long modified = Files.getLastModifiedTime(file).toMillis();
      final Thumbnail held = images.get(file);
      // Memory hit: the same file with the same time, e.g. 1000 held and 1000 on disk, returns the
      // held Image without a query.
      if (held != null && held.modified() == modified) {
        return held.image();
      }
      byte[] png = null;
      // Matching both path and time means a row drawn for an older version of the file counts as
      // missing.
      try (PreparedStatement select =
          connection.prepareStatement("SELECT PNG FROM THUMBNAIL WHERE PATH = ? AND MODIFIED = ?")) {
        select.setString(1, file.toString());
        select.setLong(2, modified);
        try (ResultSet result = select.executeQuery()) {
          if (result.next()) {
            png = result.getBytes(1);
          }
        }
      }
      if (png == null) {
        png = draw(file);
        // MERGE with KEY(PATH) updates the file's existing row or inserts one, so an outdated
        // thumbnail is overwritten rather than duplicated.
        try (PreparedStatement merge = connection.prepareStatement(
            "MERGE INTO THUMBNAIL(PATH, MODIFIED, PNG) KEY(PATH) VALUES(?, ?, ?)")) {
          merge.setString(1, file.toString());
          merge.setLong(2, modified);
          merge.setBytes(3, png);
          merge.executeUpdate();
        }
      }
      // A new Image is made whenever the held one is missing or its time no longer matches.
      final Image image = new Image(Display.getDefault(), new ImageData(new ByteArrayInputStream(png)));
      if (held != null) {
        held.image().dispose();
      }
      images.put(file, new Thumbnail(modified, image));
      return image;
    } catch (IOException | SQLException | ModelException e) {
      log(e);
      return null;
    }
  }

  /** @return the diagram drawn as PNG */
  private static byte[] draw(Path file) throws IOException {
    // draw declares only IOException, so a ModelException from loading travels up unchecked and is
    // caught in getImage.
    final DiagramModel model = DiagramModel.load(file);
    final Image image = new Image(Display.getDefault(), SIZE, SIZE);
    final GC gc = new GC(image);
    try {
      // Draws into the whole SIZE by SIZE square; the GC is disposed in finally even when drawing
      // throws.
      DiagramDrawing.draw(gc, model, new Rectangle(0, 0, SIZE, SIZE), 1);
    } finally {
      gc.dispose();
    }
    final ImageLoader loader = new ImageLoader();
    loader.data = new ImageData[] {image.getImageData()};
    // getImageData returned a separate copy of the pixels, so the image can be disposed before
    // encoding.
    image.dispose();
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    loader.save(out, SWT.IMAGE_PNG);
    return out.toByteArray();
  }

  private static void log(Exception e) {
    // Logged as a warning: the caller only gets null and shows no thumbnail.
    Activator.getDefault().getLog()
        .log(new Status(IStatus.WARNING, Activator.getPluginId(), e.getMessage(), e));
  }
}
