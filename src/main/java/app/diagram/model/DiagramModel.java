/*
 * Holds a diagram's title and a mutable list of shapes, and converts it to and from a UTF-8
 * properties file. load reads the keys shape.0, shape.1 and so on until the first missing index,
 * and save writes them back the same way, so shape order survives a round trip.
 */
package app.diagram.model;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A diagram: a title and rectangles. Its file (extension {@value #EXTENSION}) is a properties file:
 * {@code title=...} and {@code shape.<n>=x,y,width,height,label} for n = 0, 1, ...
 */
public class DiagramModel {
  public static final String EXTENSION = ".diagram";

  /** A labelled rectangle. */
  public record Shape(int x, int y, int width, int height, String label) {
  }

  private String title = "";
  private final List<Shape> shapes = new ArrayList<>();

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /** @return the shapes, to change in place */
  public List<Shape> getShapes() {
    return shapes;
  }

  /** @throws ModelException when the file's content is not a diagram */
  public static DiagramModel load(Path file) throws IOException {
    Properties p = new Properties();
    try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
      p.load(r);
    }
    DiagramModel model = new DiagramModel();
    model.title = p.getProperty("title", "");
    // Stops at the first gap: if only shape.0 and shape.2 exist, shape.2 is never read.
    for (int i = 0; p.containsKey("shape." + i); i++) {
      // The limit of 5 leaves commas in the label, so 1,2,3,4,a,b gives the label a,b. The numbers
      // are trimmed, but the label isn't.
      String[] f = p.getProperty("shape." + i).split(",", 5);
      try {
        model.shapes.add(new Shape(Integer.parseInt(f[0].trim()), Integer.parseInt(f[1].trim()),
            Integer.parseInt(f[2].trim()), Integer.parseInt(f[3].trim()), f.length > 4 ? f[4] : ""));
      } catch (RuntimeException e) {
        // A missing number field or a non-number fails parsing; the file and the key go into the
        // message.
        throw new ModelException(file + ": shape." + i, e);
      }
    }
    return model;
  }

  public void save(Path file) throws IOException {
    Properties p = new Properties();
    p.setProperty("title", title);
    for (int i = 0; i < shapes.size(); i++) {
      Shape s = shapes.get(i);
      p.setProperty("shape." + i, s.x() + "," + s.y() + "," + s.width() + "," + s.height() + "," + s.label());
    }
    try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
      p.store(w, null);
    }
  }
}
