/*
 * Wraps a java.nio Path as an Eclipse IPathEditorInput, kept as an IPath built from the OS string.
 * The name, tooltip and existence check all come from that path. equals and hashCode also use it,
 * so the workbench recognises an input that is already open. No image or persistable element is
 * supplied.
 */
package app.diagram.editor.input;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IPersistableElement;

/** A diagram file as editor input; inputs are equal by path, so a diagram opens in one editor. */
public class FileEditorInput extends PlatformObject implements IPathEditorInput {
  private final IPath path;

  public FileEditorInput(java.nio.file.Path file) {
    path = IPath.fromOSString(file.toString());
  }

  @Override
  public IPath getPath() {
    return path;
  }

  @Override
  public boolean exists() {
    // Checked against the disk on each call, so a file deleted after opening reports false.
    return path.toFile().exists();
  }

  @Override
  public ImageDescriptor getImageDescriptor() {
    return null;
  }

  @Override
  public String getName() {
    return path.lastSegment();
  }

  @Override
  public IPersistableElement getPersistable() {
    return null;
  }

  @Override
  public String getToolTipText() {
    return path.toOSString();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof FileEditorInput i && i.path.equals(path);
  }

  @Override
  public int hashCode() {
    return path.hashCode();
  }
}
