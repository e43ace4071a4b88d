/*
 * Tests drag and drop on the library tree by building DND events through reflection. The events go
 * straight to the tree's own drop and drag listeners, at display points found on the rows of given
 * paths. Wizards and menus that a drop opens are answered by timers that find the visible
 * WizardDialog, then click, check or close through synthetic SWT events. Each test uses a fresh
 * temporary library whose data folders replace, and are afterwards reset to, the ones in use.
 */
package app.diagram.gallery;

import static org.junit.jupiter.api.Assertions.*;

import a.b.e.c.DiagramLibraryUiMessages;
import a.b.e.c.UiWait;
import app.diagram.editor.input.FileEditorInput;
import app.diagram.library.*;
import app.diagram.library.data.LibraryManager;
import app.diagram.model.DiagramModel;
import app.ui.filetree.TargetSelectionWizardPage;
import java.nio.file.*;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;
import java.util.zip.*;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.*;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.dnd.*;
import org.eclipse.swt.widgets.*;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** Drops as SWT delivers them to the library's drop listener, and drags out. */
class DropTest {
  @TempDir
  Path dir;
  private final LibraryManager manager = LibraryManager.getInstance();
  private List<Path> saved;
  private TreeViewer viewer;
  private Path lib, group;

  @BeforeEach
  void setUp() throws Exception {
    saved = manager.getDataFolders();
    // lib itself comes into being with group, its only folder at the start.
    lib = dir.resolve("lib");
    group = Files.createDirectories(lib.resolve("group"));
    manager.setDataFolders(List.of(lib));
    var page = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
    viewer = LibraryTreeView.viewerOf(LibraryView.treeOf((LibraryView) page.findView("")));
  }

  @AfterEach
  void tearDown() {
    manager.setDataFolders(saved);
  }

  private static LibraryItem item(Path path) {
    // Null when the library has no item for the path, which the waits below rely on.
    return InputFactory.openDefault(false).input.findItem(path);
  }

  private static Path diagram(Path file, String title, int shapes) throws Exception {
    Files.createDirectories(file.getParent());
    DiagramModel model = new DiagramModel();
    model.setTitle(title);
    // Shapes are labelled with the title plus an index, e.g. t0 and t1, and all stand at y 0.
    for (int i = 0; i < shapes; i++) model.getShapes().add(new DiagramModel.Shape(i, 0, 10, 10, title + i));
    model.save(file);
    return file;
  }

  /** @return an event as SWT makes it, from its package-private DNDEvent */
  private static <T> T event(Class<T> type, Widget widget) throws Exception {
    // Relies on the event type having one public constructor whose first parameter is a DNDEvent.
    var make = type.getConstructors()[0];
    var dnd = make.getParameterTypes()[0].getDeclaredConstructor();
    dnd.setAccessible(true);
    Event e = (Event) dnd.newInstance();
    // The typed event copies widget from the event it wraps, so the listeners see the drop target
    // or drag source.
    e.widget = widget;
    return type.cast(make.newInstance(e));
  }

  private static TreeItem row(TreeItem[] rows, Path path) {
    for (TreeItem r : rows) {
      // Depth-first over all rows; null when no row holds the item for path.
      TreeItem found = r.getData() instanceof LibraryItem i && i.getPath().equals(path) ? r : row(r.getItems(), path);
      if (found != null) return found;
    }
    return null;
  }

  /** @return once the tree shows it, a display point on the row of path, or with null, below the rows */
  private Point point(Path path) {
    manager.refresh();
    Tree grid = viewer.getTree();
    Point[] p = new Point[1];
    UiWait.until(() -> {
      TreeItem r = row(grid.getItems(), path);
      if (r == null) {
        viewer.refresh();
        viewer.expandAll();
      }
      // A missing row makes the viewer refresh and expand everything, skips the scan and retries.
      // Otherwise x = 1 is scanned from the bottom edge up to the first y whose item is the row;
      // with a null path, that is the first y below all rows.
      for (int y = grid.getSize().y - 2; y > 0 && (r != null || path == null); y--) {
        if (grid.getItem(p[0] = new Point(1, y)) == r) return true;
      }
      return false;
    });
    // The tree-relative point is turned into display coordinates, as a real drop carries them.
    return grid.toDisplay(p[0]);
  }

  private void drop(Path on, int detail, Path... files) throws Exception {
    Point p = point(on);
    var target = (DropTarget) viewer.getControl().getData(DND.DROP_TARGET_KEY);
    var e = event(DropTargetEvent.class, target);
    e.x = p.x;
    e.y = p.y;
    e.detail = detail;
    e.operations = DND.DROP_COPY | DND.DROP_MOVE;
    e.currentDataType = FileTransfer.getInstance().getSupportedTypes()[0];
    // FileTransfer data is an array of path strings.
    e.data = Stream.of(files).map(Path::toString).toArray(String[]::new);
    for (DropTargetListener l : target.getDropListeners()) {
      l.dragEnter(e);
      l.drop(e);
    }
  }

  private static void onWizard(Consumer<WizardDialog> action) {
    Display d = Display.getCurrent();
    d.timerExec(50, new Runnable() {
      public void run() {
        // JFace sets each window's shell data to the window, which identifies a wizard; polling
        // every 50 ms goes on with no limit until one is visible.
        Stream.of(d.getShells()).filter(Shell::isVisible).map(Shell::getData).filter(WizardDialog.class::isInstance)
            .findAny().ifPresentOrElse(w -> action.accept((WizardDialog) w), () -> d.timerExec(50, this));
      }
    });
  }

  private static <T> List<T> find(Control c, Class<T> type, List<T> found) {
    if (type.isInstance(c)) found.add(type.cast(c));
    if (c instanceof Composite k) for (Control child : k.getChildren()) find(child, type, found);
    return found;
  }

  private static void check(Control owner, Item item, boolean on) {
    if (item instanceof TreeItem t) t.setChecked(on);
    else ((TableItem) item).setChecked(on);
    Event e = new Event();
    e.item = item;
    // Setting the check and then sending Selection with detail CHECK mimics a click on the box,
    // which the check-state listeners react to.
    e.detail = SWT.CHECK;
    owner.notifyListeners(SWT.Selection, e);
  }

  private static void press(WizardDialog w, Object id, String text) {
    for (Button b : find(w.getShell(), Button.class, new ArrayList<>())) {
      // A button matches by its data id or its text; a null text matches by id only, and
      // setSelection matters for check boxes.
      if (id.equals(b.getData()) || b.getText().equals(text)) {
        b.setSelection(true);
        b.notifyListeners(SWT.Selection, new Event());
      }
    }
  }

  @Test
  void dropsDiagramsIntoAGroupCopiedOrMoved() throws Exception {
    Path a = diagram(dir.resolve("x/a.diagram"), "a", 1), b = diagram(dir.resolve("x/b.diagram"), "b", 1);
    // DROP_DEFAULT copies, so both sources remain; the DROP_MOVE below removes them.
    drop(group, DND.DROP_DEFAULT, a, b);
    UiWait.until(() -> item(group.resolve("b.diagram")) != null);
    assertTrue(Files.exists(a) && Files.exists(b));

    Path moved = Files.createDirectories(lib.resolve("moved"));
    drop(moved, DND.DROP_MOVE, a, b);
    UiWait.until(() -> item(moved.resolve("b.diagram")) != null);
    assertFalse(Files.exists(a) || Files.exists(b));
  }

  @Test
  void dropsAFolderIntoAGroupOrAsNewDataFolder() throws Exception {
    Path folder = dir.resolve("f");
    diagram(folder.resolve("sub/y.diagram"), "y", 1);
    // A folder dropped on a group is copied with its nested folders.
    drop(group, DND.DROP_COPY, folder);
    UiWait.until(() -> item(group.resolve("f/sub/y.diagram")) != null);
    assertTrue(Files.exists(folder.resolve("sub/y.diagram")));

    // Dropped below the rows, the folder becomes a data folder itself, and its sub folder shows as
    // a group.
    drop(null, DND.DROP_COPY, folder);
    UiWait.until(() -> item(folder.resolve("sub")) != null);
    assertTrue(manager.getDataFolders().contains(folder) && item(folder.resolve("sub")).isKind(ItemKind.GROUP));
  }

  @Test
  void extractsTheCheckedEntriesOfADroppedArchive() throws Exception {
    Path zip = dir.resolve("in.zip");
    try (var out = new ZipOutputStream(Files.newOutputStream(zip))) {
      for (String name : List.of("docs/a.diagram", "docs/b.diagram", "readme.txt")) {
        out.putNextEntry(new ZipEntry(name));
        // Each entry's content is its own name, which the check on docs/a.diagram reads back.
        out.write(name.getBytes());
      }
    }
    // dropped below the rows, the archive is proposed for the last row's folder
    Path[] proposed = new Path[1];
    onWizard(w -> {
      proposed[0] = ((TargetSelectionWizardPage) w.getCurrentPage().getNextPage()).getFolder();
      w.close();
    });
    drop(null, DND.DROP_COPY, zip);
    UiWait.until(() -> proposed[0] != null);
    assertEquals(group, proposed[0]);

    String[] error = new String[2];
    onWizard(w -> {
      Tree tree = find(w.getShell(), Tree.class, new ArrayList<>()).get(0);
      TreeItem archive = tree.getItem(0);
      // Unchecking the archive row leaves nothing checked, so the page must show the
      // empty-selection error and be incomplete.
      check(tree, archive, false);
      error[0] = w.getCurrentPage().getErrorMessage();
      error[1] = "" + w.getCurrentPage().isPageComplete();
      // The test expects docs's entries to follow its check, while readme.txt stays unchecked.
      check(tree, Stream.of(archive.getItems()).filter(i -> i.getText().equals("docs")).findAny().get(), true);
      press(w, IDialogConstants.FINISH_ID, null);
      w.close();
    });
    drop(group, DND.DROP_COPY, zip);
    // Waits for both the extracted file and the wizard's shell to be gone, so the checks run after
    // extraction has finished.
    UiWait.until(() -> item(group.resolve("docs/b.diagram")) != null
        && Stream.of(Display.getCurrent().getShells()).noneMatch(s -> s.getData() instanceof WizardDialog));
    assertArrayEquals(new String[] {DiagramLibraryUiMessages.ZipContentSelectionWizardPage_emptySelectionErrorMessage,
        "false"}, error);
    assertEquals("docs/a.diagram", Files.readString(group.resolve("docs/a.diagram")));
    assertFalse(Files.exists(group.resolve("readme.txt")));
  }

  @Test
  void mergesADiagramDroppedFromAnotherFolder() throws Exception {
    Path target = diagram(group.resolve("t.diagram"), "t", 2), source = diagram(dir.resolve("x/s.diagram"), "s", 1);
    Shell shell = viewer.getControl().getShell();
    // The menu is compared by identity to see when the drop sets a new one.
    Menu before = shell.getMenu(); // the drop menu is set on the shell
    drop(target, DND.DROP_COPY, source);
    UiWait.until(() -> shell.getMenu() != before);
    String[] error = new String[1];
    // Set before the menu item is chosen, since choosing it opens the wizard.
    onWizard(w -> {
      Table table = find(w.getShell(), Table.class, new ArrayList<>()).get(0);
      // With the first row unchecked, the page must report its selection error.
      check(table, table.getItem(0), false);
      error[0] = w.getCurrentPage().getErrorMessage();
      check(table, table.getItem(0), true);
      w.showPage(w.getCurrentPage().getNextPage());
      // Ticks the delete-sources box on the save-as page by its label text.
      press(w, "", DiagramLibraryUiMessages.SaveAsWizardPage_btnChkDeleteSource_text);
      press(w, IDialogConstants.FINISH_ID, null);
      w.close();
    });
    // Choosing the first menu entry starts the merge; hiding the menu afterwards keeps it from
    // staying open.
    shell.getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
    shell.getMenu().setVisible(false);
    Path merged = group.resolve("t-merged.diagram");
    // With sources deleted, the target diagram is expected to go as well as the dropped one.
    UiWait.until(() -> item(merged) != null && !Files.exists(target));
    assertEquals(DiagramLibraryUiMessages.DocumentSelectionWizardPage_setErrorMessage, error[0]);
    DiagramModel model = DiagramModel.load(merged);
    assertEquals("t", model.getTitle());
    // Target shapes come first, then the source's; s0, at y 0 in its file, is expected at y 30.
    assertEquals(List.of("t0", "t1", "s0"), model.getShapes().stream().map(DiagramModel.Shape::label).toList());
    assertEquals(30, model.getShapes().get(2).y());
    assertFalse(Files.exists(source));
    var page = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
    // Open-merged is on by default, so the merged diagram ends up in the active editor.
    assertEquals(new FileEditorInput(merged), page.getActiveEditor().getEditorInput());
    page.closeAllEditors(false);
  }

  @Test
  void dragsItemsOutAsFiles() throws Exception {
    Path a = diagram(group.resolve("a.diagram"), "a", 1);
    point(a);
    viewer.setSelection(new StructuredSelection(item(a)));
    var source = (DragSource) viewer.getControl().getData(DND.DRAG_SOURCE_KEY);
    var e = event(DragSourceEvent.class, source);
    e.dataType = FileTransfer.getInstance().getSupportedTypes()[0];
    for (DragSourceListener l : source.getDragListeners()) {
      // dragStart comes before dragSetData, as in a real drag; the selection set above is what
      // gets dragged.
      l.dragStart(e);
      l.dragSetData(e);
    }
    assertArrayEquals(new String[] {a.toString()}, (String[]) e.data);
  }
}
