package app.diagram.gallery;

import static org.junit.jupiter.api.Assertions.*;

import a.b.e.c.DiagramLibraryUiMessages;
import a.b.e.c.UiWait;
import app.diagram.editor.input.FileEditorInput;
import app.diagram.library.ChildrenContainer;
import app.diagram.library.InputFactory;
import app.diagram.library.ItemKind;
import app.diagram.library.LibraryItem;
import app.diagram.library.data.LibraryManager;
import app.diagram.model.DiagramModel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;
import java.util.zip.*;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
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
  private Shell shell;
  private Composite control;
  private LibraryItem node;
  private Path lib;
  private Path group;

  @BeforeEach
  void setUp() throws Exception {
    saved = manager.getDataFolders();
    lib = dir.resolve("lib");
    group = Files.createDirectories(lib.resolve("group"));
    manager.setDataFolders(List.of(lib));
    shell = new Shell(Display.getCurrent());
    control = new Composite(shell, SWT.NONE);
    LibraryDropListener.install(new DropTargetProvider() {
      public Control getControl() { return control; }
      public LibraryItem getDropNode(DropTargetEvent event) { return node; }
      public ChildrenContainer getLastVisibleContainer() { return null; }
    });
  }

  @AfterEach
  void tearDown() {
    shell.dispose();
    manager.setDataFolders(saved);
  }

  private static LibraryItem item(Path path) {
    return InputFactory.openDefault(false).input.findItem(path);
  }

  private static Path diagram(Path file, String title, int shapes) throws Exception {
    Files.createDirectories(file.getParent());
    DiagramModel model = new DiagramModel();
    model.setTitle(title);
    for (int i = 0; i < shapes; i++) model.getShapes().add(new DiagramModel.Shape(i, 0, 10, 10, title + i));
    model.save(file);
    return file;
  }

  /** An event as SWT makes it (from its package-private DNDEvent). */
  private static <T> T event(Class<T> type, Widget widget) throws Exception {
    var make = type.getConstructors()[0];
    var dnd = make.getParameterTypes()[0].getDeclaredConstructor();
    dnd.setAccessible(true);
    Event e = (Event) dnd.newInstance();
    e.widget = widget;
    return type.cast(make.newInstance(e));
  }

  private void drop(Path on, int detail, Path... files) throws Exception {
    manager.refresh();
    node = on == null ? null : item(on);
    DropTarget target = (DropTarget) control.getData(DND.DROP_TARGET_KEY);
    DropTargetEvent e = event(DropTargetEvent.class, target);
    e.detail = detail;
    e.operations = DND.DROP_COPY | DND.DROP_MOVE;
    e.currentDataType = FileTransfer.getInstance().getSupportedTypes()[0];
    e.data = Stream.of(files).map(Path::toString).toArray(String[]::new);
    for (DropTargetListener l : target.getDropListeners()) {
      l.dragEnter(e);
      l.drop(e);
    }
  }

  /** Runs action on the wizard once it is open, inside its modal loop. */
  private static void onWizard(Consumer<WizardDialog> action) {
    Display d = Display.getCurrent();
    d.timerExec(50, new Runnable() {
      public void run() {
        var w = Stream.of(d.getShells()).filter(Shell::isVisible).map(Shell::getData)
            .filter(WizardDialog.class::isInstance).findAny();
        w.ifPresentOrElse(x -> action.accept((WizardDialog) x), () -> d.timerExec(50, this));
      }
    });
  }

  private static <T> List<T> find(Control c, Class<T> type, List<T> found) {
    if (type.isInstance(c)) found.add(type.cast(c));
    if (c instanceof Composite k) for (Control child : k.getChildren()) find(child, type, found);
    return found;
  }

  /** Checks or unchecks as a click on the item's box does. */
  private static void check(Control owner, Item item, boolean on) {
    if (item instanceof TreeItem t) t.setChecked(on);
    else ((TableItem) item).setChecked(on);
    Event e = new Event();
    e.item = item;
    e.detail = SWT.CHECK;
    owner.notifyListeners(SWT.Selection, e);
  }

  private static void press(WizardDialog w, Object id, String text) {
    for (Button b : find(w.getShell(), Button.class, new ArrayList<>())) {
      if (id.equals(b.getData()) || b.getText().equals(text)) {
        b.setSelection(true);
        b.notifyListeners(SWT.Selection, new Event());
      }
    }
  }

  @Test
  void dropsDiagramsIntoAGroupCopiedOrMoved() throws Exception {
    Path a = diagram(dir.resolve("x/a.diagram"), "a", 1), b = diagram(dir.resolve("x/b.diagram"), "b", 1);
    drop(group, DND.DROP_DEFAULT, a, b);
    UiWait.until(() -> item(group.resolve("b.diagram")) != null);  // one job: both or none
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
    drop(group, DND.DROP_COPY, folder);
    UiWait.until(() -> item(group.resolve("f/sub/y.diagram")) != null);
    assertTrue(Files.exists(folder.resolve("sub/y.diagram")));

    drop(null, DND.DROP_COPY, folder);
    UiWait.until(() -> item(folder.resolve("sub")) != null);
    assertTrue(manager.getDataFolders().contains(folder) && item(folder.resolve("sub")).isKind(ItemKind.GROUP));
  }

  @Test
  void extractsTheCheckedEntriesOfADroppedArchive() throws Exception {
    Path zip = dir.resolve("in.zip");
    try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
      for (String name : List.of("docs/a.diagram", "docs/b.diagram", "readme.txt")) {
        out.putNextEntry(new ZipEntry(name));
        out.write(name.getBytes());
      }
    }
    Object[] error = new Object[2];
    onWizard(w -> {
      Tree tree = find(w.getShell(), Tree.class, new ArrayList<>()).get(0);
      TreeItem archive = tree.getItem(0);
      check(tree, archive, false);
      error[0] = w.getCurrentPage().getErrorMessage();
      error[1] = w.getCurrentPage().isPageComplete();
      check(tree, Stream.of(archive.getItems()).filter(i -> i.getText().equals("docs")).findAny().get(), true);
      press(w, IDialogConstants.FINISH_ID, null);
    });
    drop(group, DND.DROP_COPY, zip);
    UiWait.until(() -> item(group.resolve("docs/b.diagram")) != null
        && Stream.of(Display.getCurrent().getShells()).noneMatch(s -> s.getData() instanceof WizardDialog));
    assertEquals(DiagramLibraryUiMessages.ZipContentSelectionWizardPage_emptySelectionErrorMessage, error[0]);
    assertEquals(false, error[1]);
    assertEquals("docs/a.diagram", Files.readString(group.resolve("docs/a.diagram")));
    assertFalse(Files.exists(group.resolve("readme.txt")));
  }

  @Test
  void mergesADiagramDroppedFromAnotherFolder() throws Exception {
    Path target = diagram(group.resolve("t.diagram"), "t", 2), source = diagram(dir.resolve("x/s.diagram"), "s", 1);
    drop(target, DND.DROP_COPY, source);
    UiWait.until(() -> shell.getMenu() != null);
    String[] error = new String[1];
    onWizard(w -> {
      Table table = find(w.getShell(), Table.class, new ArrayList<>()).get(0);
      check(table, table.getItem(0), false);
      error[0] = w.getCurrentPage().getErrorMessage();
      check(table, table.getItem(0), true);
      w.showPage(w.getCurrentPage().getNextPage());
      press(w, "", DiagramLibraryUiMessages.SaveAsWizardPage_btnChkDeleteSource_text);
      press(w, IDialogConstants.FINISH_ID, null);
    });
    shell.getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
    Path merged = group.resolve("t-merged.diagram");
    UiWait.until(() -> item(merged) != null && !Files.exists(target));
    assertEquals(DiagramLibraryUiMessages.DocumentSelectionWizardPage_setErrorMessage, error[0]);
    DiagramModel model = DiagramModel.load(merged);
    assertEquals("t", model.getTitle());
    assertEquals(List.of("t0", "t1", "s0"), model.getShapes().stream().map(DiagramModel.Shape::label).toList());
    assertEquals(30, model.getShapes().get(2).y());
    assertFalse(Files.exists(source));
    var page = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
    assertEquals(new FileEditorInput(merged), page.getActiveEditor().getEditorInput());
    page.closeAllEditors(false);
  }

  @Test
  void dragsItemsOutAsFiles() throws Exception {
    Path a = diagram(group.resolve("a.diagram"), "a", 1);
    manager.refresh();
    var listener = new SelectionDragSource(() -> new StructuredSelection(item(a)));
    var e = event(DragSourceEvent.class, new DragSource(control, DND.DROP_COPY));
    listener.dragStart(e);
    e.dataType = FileTransfer.getInstance().getSupportedTypes()[0];
    listener.dragSetData(e);
    assertArrayEquals(new String[] {a.toString()}, (String[]) e.data);
  }
}
