/*
 * Checks the library model without its view. Dropping a folder turns it into a data folder whose
 * groups, diagrams and other files are read into typed items, with dot-named entries skipped.
 * Inputs opened from InputFactory list items depending on which containers are expanded, and an
 * input can be rooted at the library or at a single group. Adding a folder that is already listed
 * or lies inside one changes nothing, and an emptied library gets a default folder. A saved
 * diagram loads back equal, and re-processing a folder re-reads items that are new instances yet
 * equal to the old ones.
 */
package app.diagram.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.diagram.core.DropJob;
import app.diagram.core.FileAcceptor;
import app.diagram.core.ArchiveFilter;
import app.diagram.library.data.DataFolderBuilder;
import app.diagram.library.data.LibraryManager;
import app.diagram.library.dnd.AddDataFolderOperation;
import app.diagram.library.dnd.DropDataFactory;
import app.diagram.model.DiagramModel;
import app.diagram.model.ModelException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LibraryModelTest {

  @TempDir
  Path dir;

  /**
   * Shared singleton whose data folders the tests change; the list is saved before each test and
   * restored after.
   */
  private final LibraryManager manager = LibraryManager.getInstance();
  private List<Path> saved;

  @BeforeEach
  void keepLibrary() {
    saved = manager.getDataFolders();
  }

  @AfterEach
  void restoreLibrary() {
    manager.setDataFolders(saved);
  }

  private static DiagramModel diagram(Path file) throws Exception {
    DiagramModel model = new DiagramModel();
    // The title and label hold '=', ',' and a non-ASCII letter; diagramSavedIsLoadedBack shows
    // they come back unchanged after save and load.
    model.setTitle("Plan = ü");
    model.getShapes().add(new DiagramModel.Shape(1, 2, 30, 40, "a, b = c"));
    model.getShapes().add(new DiagramModel.Shape(5, 6, 7, 8, ""));
    model.save(file);
    return model;
  }

  @Test
  void droppedFolderBecomesDataFolderWithItsGroupsAndDiagrams() throws Exception {
    Path lib = Files.createDirectories(dir.resolve("lib"));
    Path group = Files.createDirectories(lib.resolve("group"));
    Path diagram = group.resolve("a.diagram");
    diagram(diagram);
    // A non-diagram file inside the group, read as an OTHER_ITEM.
    Path note = Files.writeString(group.resolve("notes.txt"), "x");
    // Dot-named file and folder, which the assertions below expect the library to skip.
    Files.writeString(lib.resolve(".hidden.diagram"), "");
    Files.createDirectories(lib.resolve(".cache"));

    // A listener on the default input counts change notifications while the drop jobs run; at
    // least one is expected.
    InputSource listened = InputFactory.openDefault(false).input;
    AtomicInteger told = new AtomicInteger();
    listened.addInputListener(told::incrementAndGet);
    // Only the dropped path is given; the other arguments are null, and each job runs with a null
    // progress monitor.
    for (DropJob job : DropDataFactory.createDropData(new Path[] {lib}, null, null, null)) {
      job.run(null);
    }
    listened.dispose();
    assertTrue(told.get() > 0);
    assertTrue(manager.getDataFolders().contains(lib));

    ElementSource input = InputFactory.openDefault(false).input;
    assertTrue(input.isDefault());
    LibraryItem folder = input.findItem(lib);
    assertInstanceOf(DataFolder.class, folder);
    assertTrue(input.elements().contains(folder));
    // A data folder is expanded by default.
    assertTrue(input.getDefaultExpanded().contains(folder));
    assertTrue(input.findItem(group).isKind(ItemKind.GROUP));
    assertInstanceOf(DiagramItem.class, input.findItem(diagram));
    assertTrue(input.findItem(note).isKind(ItemKind.OTHER_ITEM));
    assertNull(input.findItem(lib.resolve(".hidden.diagram")));
    assertNull(input.findItem(lib.resolve(".cache")));
    // Only the group counts: the hidden diagram and .cache are skipped, and the group's contents
    // are not direct children.
    assertEquals(1, ((ChildrenContainer) folder).count(ItemKind.GROUP, ItemKind.DIAGRAM));

    // With nothing expanded, the folder and its group are listed but not the group's diagram.
    List<LibraryItem> collapsed = input.getItems(List.of());
    assertTrue(collapsed.contains(folder) && collapsed.contains(input.findItem(group)));
    assertFalse(collapsed.contains(input.findItem(diagram)));
    // an item made anew stands for the one read, so expansion survives re-reads
    List<LibraryItem> items = input.getItems(List.of(new ChildrenContainer(ItemKind.GROUP, group, null)));
    // The group was expanded through a new equal instance, so its diagram and note are listed
    // after it.
    assertTrue(items.indexOf(input.findItem(diagram)) > items.indexOf(input.findItem(group)));
    assertTrue(items.contains(input.findItem(note)));

    ElementSource groupInput = InputFactory.openPath(group, false).input;
    // An input rooted at a group shows that group but not its data folder, while the default input
    // shows the folder.
    assertEquals(group, ((FileInput) groupInput).getPath());
    assertTrue(groupInput.isVisible(group));
    assertFalse(groupInput.isVisible(lib));
    assertTrue(input.isVisible(lib));
    // A path that does not exist falls back to the default input.
    assertTrue(InputFactory.openPath(dir.resolve("nowhere"), false).input.isDefault());
  }

  @Test
  void folderAlreadyThereOrInsideOneAddsNothing() {
    Path lib = dir.resolve("lib");
    manager.setDataFolders(List.of(lib));
    // lib is already listed, lib/group lies inside it, and x/../y normalizes to lib/y, also
    // inside. So the list is left unchanged.
    new AddDataFolderOperation(List.of(lib, lib.resolve("group"), lib.resolve("x/../y"))).run(null);
    assertEquals(List.of(lib), manager.getDataFolders());

    DataFolderBuilder builder = new DataFolderBuilder(List.of(lib));
    builder.addFolder(dir.resolve("other"));
    // The builder keeps the existing folders and appends the new one at the end.
    assertEquals(List.of(lib, dir.resolve("other")), builder.build());
  }

  @Test
  void emptyLibraryHoldsTheDefaultFolderBesideTheBackupsFolder() {
    // Setting an empty list leaves one default folder, which exists as a directory. Its sibling
    // backups folder, and anything below it, counts as the backups folder.
    manager.setDataFolders(List.of());
    List<Path> folders = manager.getDataFolders();
    assertEquals(1, folders.size());
    Path backups = folders.get(0).resolveSibling("backups");
    assertTrue(Files.isDirectory(folders.get(0)));
    assertTrue(DataFolderBuilder.isBackupsFolder(backups));
    assertTrue(DataFolderBuilder.isBackupsFolder(backups.resolve("x")));
    assertFalse(DataFolderBuilder.isBackupsFolder(folders.get(0)));
    assertFalse(DataFolderBuilder.isBackupsFolder(dir));
  }

  @Test
  void diagramSavedIsLoadedBack() throws Exception {
    Path file = dir.resolve("d.diagram");
    DiagramModel model = diagram(file);
    assertTrue(FileAcceptor.accepts(file));
    assertFalse(FileAcceptor.accepts(dir));
    DiagramModel loaded = new DiagramItem(file, null).loadDiagram();
    assertEquals(model.getTitle(), loaded.getTitle());
    assertEquals(model.getShapes(), loaded.getShapes());

    // The second field is not a number, so loading must fail with ModelException.
    Path bad = Files.writeString(dir.resolve("bad.diagram"), "shape.0=1,x,3,4");
    assertThrows(ModelException.class, () -> DiagramModel.load(bad));
    Path zip = Files.writeString(dir.resolve("a.zip"), "");
    // An empty file named .zip is accepted, so acceptance does not depend on the file holding a
    // valid archive.
    assertTrue(ArchiveFilter.accepts(zip));
    assertFalse(ArchiveFilter.accepts(file));
  }

  @Test
  void processedFoldersAreReadAgainAndTheirItemsStayEqual() throws Exception {
    Path lib = Files.createDirectories(dir.resolve("lib"));
    Path first = lib.resolve("a.diagram");
    diagram(first);
    manager.setDataFolders(List.of(lib));
    ElementSource input = InputFactory.openDefault(false).input;
    LibraryItem before = input.findItem(first);
    Path second = lib.resolve("b.diagram");
    diagram(second);
    // The second diagram is not seen until the folder is processed again.
    assertNull(input.findItem(second));

    manager.processItems(List.of(input.findItem(lib).getPath()));
    // Re-processing yields a new instance that is still equal to the old one, so code comparing
    // items by equality keeps working.
    assertNotSame(before, input.findItem(first));
    assertEquals(before, input.findItem(first));
    // An item of another kind at the same path is not equal, so the kind takes part in equality.
    assertNotEquals(before, new LibraryItem(ItemKind.OTHER_ITEM, first, null));
    assertInstanceOf(DiagramItem.class, input.findItem(second));
  }
}
