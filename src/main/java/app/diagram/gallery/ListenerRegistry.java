/*
 * Static helpers for the library view: adding key listeners and display-wide resize filters,
 * showing a failed job's status, naming a drop detail for text, and turning library items into the
 * path strings FileTransfer takes. The class has no instances; its only state is the enabled flag,
 * written through setEnabled.
 */
package app.diagram.gallery;

import app.diagram.library.LibraryItem;

import java.util.Arrays;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;

/** Listener registration and drag and drop helpers of the library view. */
public final class ListenerRegistry {

  /** Set to false when a drag from the view has finished. */
  private static volatile boolean enabled = true;

  private ListenerRegistry() {}

  /** Adds the key listener to the control. */
  static void register(Control control, KeyListener listener) {
    control.addKeyListener(listener);
  }

  /** Adds the listener as a display filter of resize events. */
  static void registerGlobal(Listener listener) {
    // A display filter sees resize events of every widget on the display, not only those of the
    // view.
    Display.getDefault().addFilter(SWT.Resize, listener);
  }

  /** Shows the status of a failed job in an error dialog, on the UI thread. */
  public static void showStatus(IStatus status) {
    // Callable from a job thread: the dialog opens later on the UI thread, parented to whichever
    // shell is active then.
    Display.getDefault().asyncExec(() -> ErrorDialog.openError(
        Display.getDefault().getActiveShell(), JFaceResources.getString("error"), null, status));
  }

  /** @return the name of the DND.DROP_* constant, e.g. "DROP_COPY" */
  public static String dropDetailName(int detail) {
    return switch (detail) {
      case DND.DROP_NONE -> "DROP_NONE";
      case DND.DROP_COPY -> "DROP_COPY";
      case DND.DROP_MOVE -> "DROP_MOVE";
      case DND.DROP_LINK -> "DROP_LINK";
      case DND.DROP_TARGET_MOVE -> "DROP_TARGET_MOVE";
      case DND.DROP_DEFAULT -> "DROP_DEFAULT";
      // Any other value, such as a combination of bits, prints as its decimal number.
      default -> String.valueOf(detail);
    };
  }

  /** @return the items' file paths, as FileTransfer takes them */
  static String[] encodeItems(LibraryItem[] items) {
    // One string per item, in the items' order.
    return Arrays.stream(items).map(i -> i.getPath().toString()).toArray(String[]::new);
  }

  static void setEnabled(boolean value) {
    enabled = value;
  }
}
