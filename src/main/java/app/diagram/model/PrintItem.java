package app.diagram.model;

import java.nio.file.Path;

/** A diagram to print: its name and file. */
public record PrintItem(String name, Path path) {
}
