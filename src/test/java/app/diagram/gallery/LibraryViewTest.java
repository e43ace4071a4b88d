/*
 * Drives the library view as the workbench shows it: the data-folder tree, the gallery with its
 * path bar, the filter field and two commands. Clicks, expansion and path-bar choices are
 * simulated by setting widget state and then firing the SWT event a user action would send,
 * because setting state alone sends none. Gallery contents are checked as paths relative to the
 * temporary folder, and each check waits with UiWait.until since the view updates after the
 * change. Teardown restores the saved folders and waits until no gallery item lies inside the
 * temporary folder, so the next test starts from a clean view.
 */
package app.diagram.gallery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import a.b.e.c.UiWait;
import app.diagram.editor.DiagramEditor;
import app.diagram.editor.input.FileEditorInput;
import app.diagram.library.LibraryItem;
import app.diagram.library.data.LibraryManager;
import app.diagram.model.DiagramModel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.nebula.widgets.gallery.Gallery;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The library view as the workbench opens it, over data folders A (groups G1, G2) and B. */
class LibraryViewTest {

  @TempDir
  Path dir;
  private List<Path> before;
  private IWorkbenchPage page;
  private LibraryView view;

  @BeforeEach
  void setUp() throws Exception {
    for (String file : List.of("A/G1/One.diagram", "A/G1/Layers.diagram", "A/G2/Two.diagram",
        "B/Other.diagram")) {
      Files.createDirectories(dir.resolve(file).getParent());
      new DiagramModel().save(dir.resolve(file));
    }
    before = LibraryManager.getInstance().getDataFolders();
    LibraryManager.getInstance().setDataFolders(List.of(dir.resolve("A"), dir.resolve("B")));
    page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    view = (LibraryView) page.findView("");
  }

  @AfterEach
  void tearDown() {
    LibraryManager.getInstance().setDataFolders(before);
    // Items outside dir relativize to paths starting with "..", so this waits until the gallery no
    // longer shows this test's folders.
    UiWait.until(() -> paths(gallery().getItems()).stream().allMatch(p -> p.startsWith("..")));
  }

  @Test
  void startsWithTheDataFoldersInTheTreeAndTheirGroupsInTheGallery() {
    final Tree grid = LibraryView.treeOf(view).getViewer().getGrid();
    UiWait.until(() -> paths(grid.getItems()).equals(List.of("A", "B")));
    // The second column shows direct child counts: A's two groups and the one diagram directly in
    // B.
    assertEquals("2", grid.getItem(0).getText(1));
    assertEquals("1", grid.getItem(1).getText(1));
    // The gallery lists A, then A's groups, then B, all as paths relative to dir.
    waitForGallery("A", "A/G1", "A/G2", "B");
  }

  @Test
  void browsesFoldersPathBarAndFilter() {
    waitForGallery("A", "A/G1", "A/G2", "B");
    final Tree grid = LibraryView.treeOf(view).getViewer().getGrid();
    // Selecting A narrows the gallery to A and its groups, and A becomes the page selection.
    click(grid, grid.getItem(0));
    waitForGallery("A", "A/G1", "A/G2");
    assertEquals("A", name(page.getSelection()));
    final Menu menu = grid.getMenu();
    // The Show event makes the menu fill its items before they are read; Hide is sent afterwards
    // to close it again.
    menu.notifyListeners(SWT.Show, new Event());
    assertTrue(texts(menu.getItems()).containsAll(List.of("Show in Gallery", "Properties")));
    menu.notifyListeners(SWT.Hide, new Event());
    // The path bar holds the root, labelled "Library", and then A.
    UiWait.until(() -> pathBar().getItemCount() == 2);
    assertEquals("Library", pathBar().getItem(0).getText());

    // a group: its diagrams, expanded and collapsed by the user
    final GalleryItem g1 = gallery().getItem(1);
    // Diagrams in a group are listed in name order.
    assertEquals(List.of("Layers.diagram", "One.diagram"), texts(items(g1)));
    assertTrue(Stream.of(items(g1)).allMatch(i -> i.getImage() != null));
    expand(1, true);
    // The filter keeps only G1, which holds One.diagram, and G1 keeps the expansion the user gave
    // it.
    typeFilter("one");
    waitForGallery("A/G1");
    assertEquals(List.of("One.diagram"), texts(items(gallery().getItem(0))));
    assertTrue(gallery().getItem(0).isExpanded());
    typeFilter("");
    waitForGallery("A", "A/G1", "A/G2");
    expand(1, false);
    // G1 is collapsed before filtering on "tw". After the filter is cleared, G1 must still be
    // collapsed, so filtering does not override the user's choice.
    typeFilter("tw");
    waitForGallery("A/G2");
    typeFilter("");
    waitForGallery("A", "A/G1", "A/G2");
    assertFalse(gallery().getItem(1).isExpanded());

    // the path bar: a group, its data folder, the root
    LibraryView.treeOf(view).getViewer().expandToLevel(2);
    click(grid, grid.getItem(0).getItem(1));
    waitForGallery("A/G2");
    // The path bar now holds three entries: the root, A and G2. Clicking entry 1 goes back to A,
    // and entry 0 back to the root.
    UiWait.until(() -> pathBar().getItemCount() == 3);
    clickPathBar(1);
    waitForGallery("A", "A/G1", "A/G2");
    clickPathBar(0);
    waitForGallery("A", "A/G1", "A/G2", "B");
  }

  @Test
  void handlersActivateTheViewAndShowTheSelectedGroup() throws Exception {
    waitForGallery("A", "A/G1", "A/G2", "B");
    final IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
    // Opening an editor makes it the active part, so the showView command has to bring the view
    // forward.
    page.openEditor(new FileEditorInput(dir.resolve("B/Other.diagram")), DiagramEditor.ID);
    assertEquals(DiagramEditor.ID, page.getActivePart().getSite().getId());
    handlers.executeCommand("app.diagram.library.showView", null);
    assertSame(view, page.getActivePart());
    page.closeAllEditors(false);
    page.activate(view);

    // G2 chosen in the gallery is the view's selection, which the command gets
    final Tree inner = (Tree) gallery().getChildren()[0];
    click(inner, inner.getItem(2));
    assertEquals("G2", name(page.getSelection()));
    clickPathBar(0);
    waitForGallery("A", "A/G1", "A/G2", "B");
    // The gallery's selection, G2, stays the view's selection after returning to the root, so the
    // command navigates the tree and gallery to G2.
    handlers.executeCommand("app.diagram.library.selectItem", null);
    waitForGallery("A/G2");
    assertEquals("G2", name(LibraryView.treeOf(view).currentSelection()));
  }

  private static String name(ISelection selection) {
    return ((LibraryItem) ((IStructuredSelection) selection).getFirstElement()).getName();
  }

  private Gallery gallery() {
    return DiagramGalleryPane.galleryOf(LibraryView.gallery(view));
  }

  private ToolBar pathBar() {
    // Located by layout position: the first child of the first composite under the gallery's
    // parent. It breaks if that layout changes.
    return (ToolBar) ((Composite) gallery().getParent().getChildren()[0]).getChildren()[0];
  }

  private void waitForGallery(String... names) {
    UiWait.until(() -> paths(gallery().getItems()).equals(List.of(names)));
  }

  private void typeFilter(String text) {
    LibraryView.filterOf(view).getControl().setText(text);
  }

  private void expand(int group, boolean expanded) {
    final TreeItem row = ((Tree) gallery().getChildren()[0]).getItem(group);
    row.setExpanded(expanded);
    final Event event = new Event();
    event.item = row;
    // setExpanded sends no event, so the Expand or Collapse listener is notified by hand with the
    // row as the item.
    row.getParent().notifyListeners(expanded ? SWT.Expand : SWT.Collapse, event);
  }

  private void clickPathBar(int index) {
    final ToolItem item = pathBar().getItem(index);
    // Only the chosen entry is left selected, as a click on a radio-style tool item would leave
    // it.
    Stream.of(pathBar().getItems()).forEach(i -> i.setSelection(i == item));
    item.notifyListeners(SWT.Selection, new Event());
  }

  private static void click(Tree tree, TreeItem item) {
    // setSelection sends no event, so Selection is fired explicitly with the row as the event's
    // item.
    tree.setSelection(item);
    final Event event = new Event();
    event.item = item;
    tree.notifyListeners(SWT.Selection, event);
  }

  private static GalleryItem[] items(GalleryItem group) {
    return IntStream.range(0, group.getItemCount()).mapToObj(group::getItem)
        .toArray(GalleryItem[]::new);
  }

  /** @return the items' library paths, relative to the test's folder */
  private List<String> paths(Item[] items) {
    // Gallery items keep their LibraryItem under a data key, other items as plain data. Any item
    // without a LibraryItem maps to "?".
    return Stream.of(items).map(i -> i instanceof GalleryItem ? i.getData("") : i.getData())
        .map(d -> d instanceof LibraryItem l ? dir.relativize(l.getPath()).toString() : "?")
        .toList();
  }

  private static List<String> texts(Item[] items) {
    return Stream.of(items).map(Item::getText).toList();
  }
}

