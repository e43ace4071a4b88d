/*
 * Drop target on a library control that takes files dropped from outside. install creates the SWT
 * DropTarget for the provider's control. drop turns the dropped path strings into DropJob objects
 * through DropDataFactory, aiming at the item under the cursor or, when there is none, at the
 * container of the last visible row. Each job runs in its own scheduled Eclipse job, and a non-OK
 * result or a CoreException is shown through ListenerRegistry.
 */
package app.diagram.gallery;

import a.b.e.c.DiagramLibraryUiMessages;
import app.diagram.core.DropJob;
import app.diagram.library.LibraryItem;
import app.diagram.library.dnd.DropDataFactory;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;

/** Takes files and folders dropped on the library: each drop job runs in a job of its own. */
public class LibraryDropListener extends DropTargetAdapter {
  private final DropTargetProvider provider;

  public LibraryDropListener(DropTargetProvider provider) {
    this.provider = provider;
  }

  /** Makes the provider's control take dropped files. */
  public static DropTarget install(DropTargetProvider provider) {
    // Copy, move and default are accepted here; dragOperationChanged narrows default to copy.
    DropTarget target = new DropTarget(provider.getControl(), DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT);
    target.setTransfer(new Transfer[] {FileTransfer.getInstance()});
    target.addDropListener(new LibraryDropListener(provider));
    return target;
  }

  @Override
  public void dragEnter(DropTargetEvent event) {
    // Applies the same default-to-copy rule when the drag first enters.
    dragOperationChanged(event);
  }

  @Override
  public void dragOperationChanged(DropTargetEvent event) {
    if (event.detail == DND.DROP_DEFAULT) {
      // A drag with no modifier key becomes a copy if the source allows copying; otherwise the
      // drop is refused with DROP_NONE.
      event.detail = (event.operations & DND.DROP_COPY) != 0 ? DND.DROP_COPY : DND.DROP_NONE;
    }
  }

  @Override
  public void drop(DropTargetEvent event) {
    // FileTransfer delivers a String array; null or any other data is ignored.
    if (!(event.data instanceof String[] files)) {
      return;
    }
    // Applied again so the event says copy rather than default when the factory reads it.
    dragOperationChanged(event);
    Path[] paths = Stream.of(files).map(Paths::get).toArray(Path[]::new);
    LibraryItem node = provider.getDropNode(event);
    // The fallback container goes in only when nothing is under the drop, so a drop on blank space
    // below the rows goes to the last visible container.
    DropJob[] jobs = DropDataFactory.createDropData(paths, node,
        node == null ? provider.getLastVisibleContainer() : null, event);
    for (DropJob job : jobs) {
      // Separate jobs run in the background off the UI thread, and one failing job does not stop
      // the others.
      Job.create(DiagramLibraryUiMessages.LibraryItemDragNDropUtils2_placingElementsJobName, monitor -> {
        try {
          IStatus status = job.run(monitor);
          if (!status.isOK()) {
            ListenerRegistry.showStatus(status);
          }
        } catch (CoreException e) {
          ListenerRegistry.showStatus(e.getStatus());
        }
      }).schedule();
    }
  }
}
