/*
 * Reads each given archive into a tree of entries when the page is made. It shows those trees in a
 * checkable, filterable viewer and keeps the page complete only while something is checked.
 * checkedEntries later turns the viewer's check state into an ordered list of nodes to extract for
 * each archive.
 */
package app.ui.filetree;

import a.b.e.c.DiagramLibraryUiMessages;
import app.diagram.common.dialogs.ErrorDialogs;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PatternFilter;

/** The import wizard's first page: the archives' entries as a checkable tree, all checked at first. */
public class ZipContentSelectionWizardPage extends WizardPage {
  /**
   * Maps each archive to its root node, in the order given; archives that fail to read are absent.
   */
  private final Map<Path, TreeNode> roots = new LinkedHashMap<>();
  private CheckTreeViewer viewer;

  ZipContentSelectionWizardPage(List<Path> archives) {
    super("archiveContent");
    ArchiveTreeBuilder builder = new ArchiveTreeBuilder(this);
    for (Path archive : archives) {
      try {
        roots.put(archive, builder.buildTree(archive));
      } catch (IOException e) {
        // A failing archive is reported with its path and skipped, so the other archives still
        // load.
        ErrorDialogs.showException(DiagramLibraryUiMessages.ImportZipWizard_errorDialogMessage, e,
            List.of(archive));
      }
    }
  }

  @Override
  public void createControl(Composite parent) {
    FilterTree tree = new FilterTree(this, parent, SWT.BORDER | SWT.MULTI, new PatternFilter(), true);
    viewer = (CheckTreeViewer) tree.getViewer();
    viewer.setContentProvider(new TreeContentProvider(this));
    viewer.setLabelProvider(new LabelProvider() {
      @Override
      public String getText(Object e) {
        // Top-level elements are the archives' paths, shown by file name; everything below them is
        // a TreeNode.
        return e instanceof TreeNode n ? n.name : ((Path) e).getFileName().toString();
      }

      @Override
      public Image getImage(Object e) {
        // Files get the file icon; directories and the archive rows get the folder icon.
        return PlatformUI.getWorkbench().getSharedImages().getImage(
            e instanceof TreeNode n && !n.directory ? ISharedImages.IMG_OBJ_FILE : ISharedImages.IMG_OBJ_FOLDER);
      }
    });
    viewer.setInput(roots);
    roots.keySet().forEach(archive -> viewer.setSubtreeChecked(archive, true));
    // Level 2 opens each archive to show its top-level entries.
    viewer.expandToLevel(2);
    viewer.addCheckStateListener(e -> validate());
    // Runs once here, so an empty archive list starts with the error and an incomplete page.
    validate();
    setControl(tree);
  }

  private void validate() {
    boolean checked = viewer.getCheckedElements().length > 0;
    setErrorMessage(checked ? null
        : DiagramLibraryUiMessages.ZipContentSelectionWizardPage_emptySelectionErrorMessage);
    setPageComplete(checked);
  }

  /** @return for each archive its checked entries, parents before children */
  Map<Path, List<TreeNode>> checkedEntries() {
    Set<Object> checked = new HashSet<>(Arrays.asList(viewer.getCheckedElements()));
    Map<Path, List<TreeNode>> entries = new LinkedHashMap<>();
    roots.forEach((archive, root) -> {
      List<TreeNode> nodes = new ArrayList<>();
      collect(root, checked, nodes);
      entries.put(archive, nodes);
    });
    return entries;
  }

  private static void collect(TreeNode node, Set<Object> checked, List<TreeNode> nodes) {
    // Only nodes below the root node are visited, so the root node's own check state is never
    // consulted; null children count as none.
    for (TreeNode child : node.children == null ? new TreeNode[0] : node.children) {
      // An unchecked node is skipped with all its descendants, even checked ones. Adding before
      // recursing puts parents before children, e.g. docs, then docs/a, then docs/b.
      if (checked.contains(child)) {
        nodes.add(child);
        collect(child, checked, nodes);
      }
    }
  }
}
