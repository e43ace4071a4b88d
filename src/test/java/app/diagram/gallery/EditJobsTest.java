/*
 * Exercises the library's edit commands (rename, data-folder rename, in-place rename, delete, cut,
 * copy and paste) on a live workbench page over a temporary library. Before each test, lib/group
 * is filled with two empty diagrams, a.diagram and b.diagram, and lib is made the only data
 * folder. After each test, the saved folders are restored, editors are closed and the clipboard is
 * reset. Commands that open a modal dialog block until it closes, so the dialog is handled by
 * display timers that onDialog schedules before the command runs. Results on disk and in the
 * manager are awaited with UiWait.until rather than asserted right after the command returns.
 */
package app.diagram.gallery;

import static a.b.e.c.DiagramLibraryUiMessages.*;
import static org.junit.jupiter.api.Assertions.*;

import a.b.e.c.Activator;
import a.b.e.c.UiWait;
import app.diagram.common.clipboard.ClipboardService;
import app.diagram.editor.DiagramEditor;
import app.diagram.editor.input.FileEditorInput;
import app.diagram.library.InputSource;
import app.diagram.library.LibraryItem;
import app.diagram.library.data.LibraryManager;
import app.diagram.library.ui.handler.*;
import app.diagram.model.DiagramModel;
import diagram.library.delete.DeleteItemsDialog;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.*;
import org.eclipse.ui.*;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditJobsTest {

  @TempDir
  Path dir;

  /**
   * Shared singleton: every test replaces its data folders, so the list is saved in setup and put
   * back in teardown.
   */
  private final LibraryManager manager = LibraryManager.getInstance();
  private final IWorkbenchPage page = PlatformUI.getWorkbench().getWorkbenchWindows()[0]
      .getActivePage();
  private List<Path> saved;
  private Path lib, group, a, b;

  @BeforeEach
  void library() throws Exception {
    // Captured before the folders are replaced, so teardown can restore whatever the workbench
    // had.
    saved = manager.getDataFolders();
    lib = Files.createDirectories(dir.resolve("lib"));
    group = Files.createDirectories(lib.resolve("group"));
    // The assignment inside the argument sets the field a while the empty model is saved to it; b
    // is set the same way below.
    new DiagramModel().save(a = group.resolve("a.diagram"));
    new DiagramModel().save(b = group.resolve("b.diagram"));
    // From here on lib is the only data folder, so item(...) lookups resolve against this
    // temporary tree.
    manager.setDataFolders(List.of(lib));
  }

  @AfterEach
  void restore() {
    // Passing false closes without a save prompt, so the editor left dirty by the delete test
    // cannot block teardown.
    page.closeAllEditors(false);
    // Clipboard contents of type Object.class are the state the paste test waits for after a cut
    // is pasted; this clears any items a test left cut or copied.
    ClipboardService.getInstance().setContents(() -> Object.class);
    manager.setDataFolders(saved);
  }

  private static LibraryItem item(Path path) {
    // Builds a fresh InputSource on each call, so the lookup sees the library as it is now read;
    // the tests rely on it returning null once a path has left the library.
    return new InputSource().findItem(path);
  }

  private static Stream<Control> controls(Control control) {
    // Pre-order walk: the control itself first, then each child's subtree in child order. Controls
    // that are not composites yield only themselves.
    return Stream.concat(Stream.of(control), control instanceof Composite c
        ? Stream.of(c.getChildren()).flatMap(EditJobsTest::controls) : Stream.empty());
  }

  private static Button ok(Shell shell) {
    // Returns the first OK button in walk order; orElseThrow fails the test if the dialog has
    // none.
    return (Button) controls(shell).filter(c -> c instanceof Button o
        && o.getText().equals(IDialogConstants.OK_LABEL)).findFirst().orElseThrow();
  }

  /** Hands the dialog of the type, once open, to the action, then presses OK. */
  private static void onDialog(Class<?> type, Consumer<Shell> action) {
    // Display.getCurrent is only non-null on the UI thread, so this must be called from the test's
    // UI thread.
    Display display = Display.getCurrent();
    display.timerExec(50, new Runnable() {
      @Override
      public void run() {
        // Each tick looks for a shell whose data is an instance of type. If none is open yet, the
        // timer re-arms itself for another 50 ms. Otherwise it runs the action and then sends
        // Selection to that shell's OK button.
        Stream.of(display.getShells()).filter(s -> type.isInstance(s.getData())).findFirst()
            .ifPresentOrElse(action.andThen(s -> ok(s).notifyListeners(SWT.Selection, null)),
                () -> display.timerExec(50, this));
      }
    });
  }

  private static IEvaluationContext context(List<?> items) {
    // Starts from a snapshot of the handler service's evaluation state and replaces its current
    // selection with the given items. The handler then sees them as if the user had selected them.
    IEvaluationContext context = PlatformUI.getWorkbench().getService(IHandlerService.class)
        .createContextSnapshot(true);
    context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new StructuredSelection(items));
    return context;
  }

  /** Types each name in turn into the command's dialog; returns whether OK was enabled. */
  private static boolean[] rename(String command, LibraryItem item, String... names)
      throws Exception {
    // One flag per name, filled in by the dialog callback while the command is still running.
    boolean[] accepted = new boolean[names.length];
    onDialog(InputDialog.class, shell -> {
      // The first editable Text; read-only texts are skipped, so a read-only message field cannot
      // be picked by mistake.
      Text text = (Text) controls(shell).filter(c -> c instanceof Text t
          && (t.getStyle() & SWT.READ_ONLY) == 0).findFirst().orElseThrow();
      for (int i = 0; i < names.length; i++) {
        text.setText(names[i]);
        // OK's enabled state is read right after each setText, so it reflects the dialog's check
        // of that name. The last name stays in the field when onDialog presses OK, so it becomes
        // the item's new name.
        accepted[i] = ok(shell).isEnabled();
      }
    });
    // The id is "app.diagram.library." plus the given suffix. The timer must already be scheduled
    // here, because this call does not return until the dialog is closed.
    PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommandInContext(
        new ParameterizedCommand(PlatformUI.getWorkbench().getService(ICommandService.class)
            .getCommand("app.diagram.library." + command), null), null, context(List.of(item)));
    return accepted;
  }

  /** Deletes the items through the handler; returns the dialog's title, labels and rows. */
  private static String delete(LibraryItem... items) throws Exception {
    StringBuilder seen = new StringBuilder();
    // Walk order sets the result's layout: the shell title, then label texts, then for each table
    // its rows, each prefixed with "|". A single-item delete therefore yields title + message +
    // "|b.diagram".
    onDialog(DeleteItemsDialog.class, shell -> controls(shell).forEach(c -> seen.append(
        c instanceof Shell t ? t.getText() : c instanceof Label l ? l.getText() : "").append(
        c instanceof Table t ? Stream.of(t.getItems()).map(i -> "|" + i.getText()).collect(
        Collectors.joining()) : "")));
    // The handler is called directly; the event's application context is the snapshot holding the
    // items as the selection.
    new DeleteLibraryItemHandler().execute(
        new ExecutionEvent(null, Map.of(), null, context(List.of(items))));
    return seen.toString();
  }

  @Test
  void renamesDiagramKeepingItsExtensionAndGroupByDialog() throws Exception {
    // Only the fourth name, "c", enables OK. "b" matches the sibling b.diagram, and the blank and
    // slash-containing names are refused. The rename keeps a's group and its .diagram extension.
    assertArrayEquals(new boolean[] {false, false, false, true},
        rename("rename", item(a), "b", " ", "x/y", "c"));
    UiWait.until(() -> Files.exists(group.resolve("c.diagram")) && item(a) == null);
    // Renaming the group moves the renamed diagram with it, so c.diagram is then found under
    // lib/renamed.
    rename("rename", item(group), "renamed");
    UiWait.until(() -> item(lib.resolve("renamed/c.diagram")) != null);
  }

  @Test
  void renamesDataFolderInTheList() throws Exception {
    // with no state recorded, as at the start, the view's option stays off
    Activator.updateState(null);
    rename("renameDataFolder", item(lib), "lib2");
    // Both the manager's list and the folder on disk must switch to lib2 before the check below.
    UiWait.until(() -> manager.getDataFolders().equals(List.of(dir.resolve("lib2")))
        && Files.exists(dir.resolve("lib2/group/a.diagram")));
    assertFalse(ViewOptions.isEnabled());
  }

  @Test
  void renamesInPlaceWithCutCopyPasteOffMeanwhile() throws Exception {
    LibraryView view = libraryView();
    IAction cut = view.getViewSite().getActionBars().getGlobalActionHandler(ActionFactory.CUT.getId());
    EditableGridTreeViewer viewer = LibraryTreeView.viewerOf(LibraryView.treeOf(view));
    // Waits until the tree's first row holds lib, so the viewer is populated before rows are
    // selected.
    UiWait.until(() -> item(lib).equals(viewer.getGrid().getItem(0).getData()));
    viewer.setSelection(new StructuredSelection(item(b)), true);
    // The selection is pushed to the view's holder too; the global cut action's enablement follows
    // it, as the assertion below shows.
    LibraryView.holder(view).setSelection(viewer.getSelection());
    assertTrue(cut.isEnabled());
    Rectangle bounds = viewer.getGrid().getSelection()[0].getBounds();
    // a click gives the tree the focus (here the window first becomes active)
    viewer.getGrid().getShell().forceActive();
    UiWait.until(() -> Display.getCurrent().getActiveShell() != null);
    viewer.getGrid().setFocus();
    Event click = new Event();
    click.x = bounds.x + 5;
    click.y = bounds.y + 5;
    click.button = click.count = 1;
    // Two press/release pairs at the same point: the first pair selects, the second opens the cell
    // editor.
    int[] types = {SWT.MouseDown, SWT.MouseUp, SWT.MouseDown, SWT.MouseUp};
    for (int i = 0; i < types.length; i++) {
      viewer.getGrid().notifyListeners(types[i], click);
      // the first click only selects; the second click on the item edits it
      assertEquals(i == 3, viewer.isCellEditorActive());
    }
    assertTrue(viewer.isCellEditorActive());
    // While the cell editor is active the cut action is disabled; committing the edit enables it
    // again.
    assertFalse(cut.isEnabled());
    Text text = (Text) Stream.of(viewer.getGrid().getChildren()).filter(Text.class::isInstance)
        .findFirst().orElseThrow();
    // the text stands on the edited row
    Display display = Display.getCurrent();
    // Screen y of the text's origin minus screen y of the row's top; the editor counts as placed
    // on the row if this is under one row height.
    int dy = display.map(text, null, 0, 0).y - display.map(viewer.getGrid(), null, 0, bounds.y).y;
    assertTrue(Math.abs(dy) < bounds.height, "" + dy);
    // The trailing space is part of the typed name, yet the test expects exactly c.diagram to
    // appear.
    text.setText("c.diagram ");
    // DefaultSelection commits the edit as pressing Enter would.
    text.notifyListeners(SWT.DefaultSelection, new Event());
    assertTrue(cut.isEnabled());
    UiWait.until(() -> Files.exists(group.resolve("c.diagram")));
  }

  @Test
  void deletesOneDiagram() throws Exception {
    // Expected dialog text: singular title, singular question, then one table row for b.diagram.
    assertEquals(DeleteLibraryItemsMessageDialog_titleSingular
        + DeleteLibraryItemsMessageDialog_messageAreYouSureSingular + "|b.diagram",
        delete(item(b)));
    UiWait.until(() -> Files.notExists(b) && item(b) == null);
  }

  @Test
  void deletesItemsWithFoldersListingTheirDirtyDiagrams() throws Exception {
    // zlib is an empty second data folder, so deleting it must also drop it from the manager's
    // list.
    Path zlib = Files.createDirectories(dir.resolve("zlib"));
    manager.setDataFolders(List.of(lib, zlib));
    // The editor's private canvas field is read by reflection, so this breaks if the field is
    // renamed.
    Field canvas = DiagramEditor.class.getDeclaredField("canvas");
    canvas.setAccessible(true);
    ((Control) canvas.get(page.openEditor(new FileEditorInput(a), DiagramEditor.ID)))
        .notifyListeners(SWT.MouseDown, new Event());
    // Expected: plural title and messages, rows for the selected folders, a separator row, then
    // a.diagram. a.diagram is listed as the open, dirty diagram inside a deleted folder. The
    // folder rows come out as group before zlib, although zlib was passed first.
    assertEquals(DeleteLibraryItemsMessageDialog_titlePlural
        + DeleteLibraryItemsMessageDialog_messageAreYouSurePlural
        + DeleteLibraryItemsMessageDialog_messageAdditionSelectedFoldersWillBeDeleted
        + "|group|zlib|" + DeleteLibraryItemsMessageDialog_separatorLabel + "|a.diagram",
        delete(item(zlib), item(group)));
    // Deleting a data folder also removes it from the manager, leaving lib alone.
    UiWait.until(() -> Files.notExists(group) && Files.notExists(zlib)
        && manager.getDataFolders().equals(List.of(lib)));
  }

  private LibraryView libraryView() {
    return (LibraryView) page.findView("");
  }

  /** Runs the command on the item as the library view's selection, as its context menu does. */
  private void run(String command, LibraryItem item) throws Exception {
    LibraryView view = libraryView();
    // The view is activated first so the command reaches the handlers on its site, as a context
    // menu in it would.
    page.activate(view);
    LibraryView.holder(view).setSelection(new StructuredSelection(item));
    view.getViewSite().getService(IHandlerService.class).executeCommand(command, null);
  }

  @Test
  void cutThenPasteMovesAndCopyThenPasteCopies() throws Exception {
    Path other = Files.createDirectories(lib.resolve("other"));
    manager.refresh();
    // A label provider made here only to compare the item's image before and after the cut; it is
    // disposed right after.
    LibraryItemLabelProvider labels = new LibraryItemLabelProvider(null);
    Image image = labels.getImage(item(a));
    run(IWorkbenchCommandConstants.EDIT_CUT, item(a));
    // Being cut changes a.diagram's image, so cut items look different from the others.
    assertNotSame(image, labels.getImage(item(a)));
    labels.dispose();
    run(IWorkbenchCommandConstants.EDIT_PASTE, item(other));
    UiWait.until(() -> Files.exists(other.resolve("a.diagram")) && Files.notExists(a));
    // After a cut is pasted the clipboard resets to Object contents, so the moved items cannot be
    // pasted a second time.
    UiWait.until(() -> ClipboardService.getInstance().contents().type() == Object.class);
    run(IWorkbenchCommandConstants.EDIT_COPY, item(group));
    run(IWorkbenchCommandConstants.EDIT_PASTE, item(other));
    UiWait.until(() -> Files.exists(other.resolve("group/b.diagram")));
    // Copy then paste leaves the source untouched, unlike cut then paste above.
    assertTrue(Files.exists(b));
  }
}
