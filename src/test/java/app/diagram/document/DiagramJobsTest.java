/*
 * Drives the library's commands end to end against a temporary library. Each test builds files on
 * disk, runs a command with the items as its selection, and checks the editors, dialogs or files
 * it leaves. Dialogs are handled by timers set before the command runs; these find a visible shell
 * by its label text, keep that text, and close or answer it. The data folders in use are saved
 * before each test and put back afterwards.
 */
package app.diagram.document;

import static a.b.e.c.DiagramLibraryUiMessages.*;
import static org.junit.jupiter.api.Assertions.*;

import a.b.e.c.UiWait;
import app.diagram.editor.DiagramEditor;
import app.diagram.editor.input.FileEditorInput;
import app.diagram.library.InputFactory;
import app.diagram.library.LibraryItem;
import app.diagram.library.data.LibraryManager;
import app.diagram.model.DiagramModel;
import app.diagram.model.PrintItem;
import app.diagram.output.print.PrintJob;
import app.diagram.output.print.PrintJobFactory;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.*;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiagramJobsTest {

  /**
   * JUnit makes a fresh folder for each test, so every test starts from the same fixture.
   */
  @TempDir
  Path dir;

  private final LibraryManager manager = LibraryManager.getInstance();
  private final IWorkbenchPage page =
      PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
  private List<Path> saved;
  private Path lib;
  private Path group;
  private Path a;
  private Path b;

  @BeforeEach
  void library() throws Exception {
    saved = manager.getDataFolders();
    // The fixture is lib/b.diagram with 2 shapes, lib/group/a.diagram with 1, and an empty
    // lib/group/sub.
    lib = Files.createDirectories(dir.resolve("lib"));
    group = Files.createDirectories(lib.resolve("group"));
    Files.createDirectories(group.resolve("sub"));
    a = diagram(group.resolve("a.diagram"), 1);
    b = diagram(lib.resolve("b.diagram"), 2);
    manager.setDataFolders(List.of(lib));
  }

  @AfterEach
  void restore() {
    // false closes editors without asking to save, so a dirty editor can't block the next test.
    page.closeAllEditors(false);
    manager.setDataFolders(saved);
  }

  private static Path diagram(Path file, int shapes) throws Exception {
    DiagramModel model = new DiagramModel();
    for (int i = 0; i < shapes; i++) {
      // Shapes sit 50 apart on x and are labelled s0, s1, and so on.
      model.getShapes().add(new DiagramModel.Shape(10 + 50 * i, 10, 40, 30, "s" + i));
    }
    model.save(file);
    return file;
  }

  private static LibraryItem item(Path path) {
    // Yields null when the library has no item for the path; the tests use this both to wait for
    // new files and to show unread ones.
    return InputFactory.openDefault(false).input.findItem(path);
  }

  private static void execute(String command, Object... items) throws Exception {
    IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
    // The snapshot gets the items as its current selection, so the handler acts on them without
    // touching the view's selection.
    IEvaluationContext context = handlers.createContextSnapshot(true);
    context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new StructuredSelection(items));
    ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
    handlers.executeCommandInContext(new ParameterizedCommand(
        commands.getCommand("app.diagram.library." + command), null), null, context);
  }

  private static Stream<Control> controls(Control control) {
    // Depth-first, each control before its children.
    return Stream.concat(Stream.of(control), control instanceof Composite c
        ? Stream.of(c.getChildren()).flatMap(DiagramJobsTest::controls) : Stream.empty());
  }

  private static String texts(Shell shell) {
    // Each label's text ends in a newline, so checks can match text spread over several labels.
    return controls(shell).filter(Label.class::isInstance)
        .map(c -> ((Label) c).getText() + "\n").collect(Collectors.joining());
  }

  /** Once a dialog showing the text opens (also inside a modal loop): keeps its text, acts on it. */
  private static String[] onDialog(String part, Consumer<Shell> action) {
    String[] shown = new String[1];
    Display display = Display.getCurrent();
    display.timerExec(50, new Runnable() {
      // One try every 50 ms for 400 tries gives about 20 s; if no dialog appears, shown stays
      // null.
      int tries = 400;

      @Override
      public void run() {
        Shell shell = Stream.of(display.getShells())
            .filter(s -> s.isVisible() && texts(s).contains(part)).findFirst().orElse(null);
        if (shell != null) {
          // The text is read before the action, while the shell is still open.
          shown[0] = texts(shell);
          action.accept(shell);
        } else if (--tries > 0) {
          display.timerExec(50, this);
        }
      }
    });
    return shown;
  }

  @Test
  void opensDiagramsInEditorsThatSaveChanges() throws Exception {
    execute("open", item(a), item(b));
    UiWait.until(() -> page.getEditorReferences().length == 2);
    DiagramEditor editor = (DiagramEditor) page.findEditor(new FileEditorInput(a));
    Field field = DiagramEditor.class.getDeclaredField("canvas");
    field.setAccessible(true);
    ((Canvas) field.get(editor)).notifyListeners(SWT.MouseDown, new Event());
    assertTrue(List.of(page.getDirtyEditors()).contains(editor));
    editor.doSave(null);
    assertFalse(editor.isDirty());
    assertEquals(2, DiagramModel.load(a).getShapes().size());
  }

  @Test
  void diagramRemovedMeanwhileShowsTheInfoAndErrorDialogs() throws Exception {
    // Taken before the file is deleted, so the command gets an item whose file is gone.
    LibraryItem removed = item(b);
    Files.delete(b);
    // Both watchers are set before the command runs, because the dialogs appear while it is
    // running.
    String[] error = onDialog(OpenDiagramHandler_openDiagramExceptionMessage, Shell::close);
    String[] info = onDialog(OpenDiagramHandler_openDiagramErrorMessage, Shell::close);
    execute("open", removed);
    UiWait.until(() -> error[0] != null && info[0] != null);
    assertTrue(error[0].contains(b.toString()));
    assertEquals(0, page.getEditorReferences().length);
  }

  @Test
  void newBlankDiagramsTakeFreeNamesInTheGroupAndOpen() throws Exception {
    // Running on a and on group both target the group; the second new diagram gets the suffix 2
    // because the first name is taken.
    Path first = group.resolve("New Diagram.diagram");
    Path second = group.resolve("New Diagram 2.diagram");
    execute("newDiagram", item(a));
    UiWait.until(() -> page.getEditorReferences().length == 1 && item(first) != null);
    execute("newDiagram", item(group));
    UiWait.until(() -> page.getEditorReferences().length == 2 && item(second) != null);
    assertTrue(DiagramModel.load(second).getShapes().isEmpty());
  }

  @Test
  void printsEachDiagramToTheFilePrinter() throws Exception {
    // the view's Print (its context menu entry) is on for the diagrams selected in the view
    IViewPart view = page.findView("");
    page.activate(view);
    view.getSite().getSelectionProvider().setSelection(new StructuredSelection(List.of(item(a), item(b))));
    assertTrue(PlatformUI.getWorkbench().getService(ICommandService.class)
        .getCommand(IWorkbenchCommandConstants.FILE_PRINT).isEnabled());
    // Needs a printer named "Print to File"; without one, orElseThrow fails the test.
    PrinterData data = Stream.of(Printer.getPrinterList())
        .filter(p -> p.name.equals("Print to File")).findFirst().orElseThrow();
    data.printToFile = true;
    Path pdf = dir.resolve("out.pdf");
    data.fileName = pdf.toString();
    assertTrue(new PrintJob(List.of(new PrintItem("a", a), new PrintItem("b", b)), data,
        PrintJobFactory.getInstance().create(page.getWorkbenchWindow().getShell())).run(null).isOK());
    // The PDF is complete once its %%EOF trailer is written.
    UiWait.until(() -> text(pdf).contains("%%EOF"));
    // \b keeps /Type /Pages out of the count, so 2 means one page per diagram.
    assertEquals(2, Pattern.compile("/Type /Page\\b").matcher(text(pdf)).results().count());
  }

  private static String text(Path file) {
    try {
      // Latin-1 maps every byte, so a partly written binary file reads without error; a missing
      // file gives "" and the wait goes on.
      return Files.readString(file, StandardCharsets.ISO_8859_1);
    } catch (IOException e) {
      return "";
    }
  }

  @Test
  void restoresChangedExamples() throws Exception {
    Path flow = Files.createDirectories(lib.resolve("examples")).resolve("Flow.diagram");
    // Flow.diagram is overwritten so the restore has something to put back.
    Files.writeString(flow, "title=changed\n");
    // The OK button is pressed by sending it a Selection event.
    onDialog(RestoreExampleDiagramsHandler_confirmDialogMessage,
        shell -> controls(shell).filter(c -> c instanceof Button bt && bt.getText().equals("OK"))
            .findFirst().orElseThrow().notifyListeners(SWT.Selection, new Event()));
    execute("restoreExamples");
    // Layers.diagram appearing shows that the restore has run.
    UiWait.until(() -> item(lib.resolve("examples/Layers.diagram")) != null);
    assertEquals("Flow", DiagramModel.load(flow).getTitle());
  }

  @Test
  void propertiesOfGroupAndInspectionOfDiagram() throws Exception {
    String[] shown = onDialog("Name: group", Shell::close);
    execute("properties", item(group));
    // This is read at once, so the properties dialog is expected to open and close inside execute;
    // group holds one diagram, a, and one group, sub.
    assertTrue(shown[0].contains("Kind: directory\nDiagrams: 1\nGroups: 1"), shown[0]);
    String[] inspected = onDialog("Name: a.diagram", Shell::close);
    execute("inspect", item(a));
    // The inspect dialog comes later, so this one needs a wait.
    UiWait.until(() -> inspected[0] != null);
    assertTrue(inspected[0].contains("Kind: diagram\nShapes: 1"), inspected[0]);
  }

  @Test
  void processingADataFolderReadsFilesAddedOnDisk() throws Exception {
    Path added = diagram(lib.resolve("c.diagram"), 1);
    // c.diagram is written after the library was set up, so it stays unknown until process reads
    // lib again.
    assertNull(item(added));
    execute("process", item(lib));
    assertNotNull(item(added));
  }
}
