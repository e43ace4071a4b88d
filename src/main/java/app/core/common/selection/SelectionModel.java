/*
 * Backs a checkbox table. The constructor keeps a sorted copy of the elements and the list of
 * initially checked ones, createControl builds the table from them, and each check change calls
 * the validator's validatePage. setValidator also gives a SelectionValidator its back-reference to
 * the model, which that validator needs before it can count the checked items.
 */
package app.core.common.selection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/** A checkbox table of elements, sorted; the validator is told when the checks change. */
public class SelectionModel {
  private final List<Object> elements;
  private final List<?> state;
  private TextValidator validator;
  private CheckboxTableViewer viewer;

  /** @param state the elements checked at first */
  public SelectionModel(List elements, List state) {
    // createSortedList is overridable and runs inside the constructor, so an override cannot rely
    // on fields of its own subclass yet.
    this.elements = createSortedList(elements);
    this.state = state;
  }

  /** Called by the constructor. */
  protected SortedList createSortedList(List list) {
    // Elements are ordered by their String.valueOf text, e.g. ["b", "a"] becomes ["a", "b"];
    // ArrayList.sort is stable, so elements with equal text keep their input order.
    return new SortedList(list, Comparator.comparing(String::valueOf));
  }

  public void setValidator(TextValidator validator) {
    this.validator = validator;
    // Links the model back so SelectionValidator.validatePage can read getSelectedItems; other
    // validators are only stored.
    if (validator instanceof SelectionValidator v) {
      v.model = this;
    }
  }

  public void createControl(Composite parent) {
    viewer = CheckboxTableViewer.newCheckList(parent, SWT.BORDER);
    viewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    viewer.setContentProvider(ArrayContentProvider.getInstance());
    viewer.setInput(elements);
    // Checks are applied after setInput, since they can only mark rows the table already has.
    viewer.setCheckedElements(state.toArray());
    viewer.addCheckStateListener(e -> {
      // Until setValidator is called, check changes are not reported.
      if (validator != null) {
        validator.validatePage();
      }
    });
  }

  /** @return the checked elements, in table order */
  public List getSelectedItems() {
    // Before createControl there is no table, so a new list of the initial state is returned.
    // Afterwards the viewer's checked rows are read, in the sorted table order.
    return viewer == null ? new ArrayList<>(state) : Arrays.asList(viewer.getCheckedElements());
  }

  /** @return the texts of the checked elements */
  public List getSelectedNames() {
    // Names are String.valueOf of each item, the same text the sort uses.
    return getSelectedItems().stream().map(String::valueOf).toList();
  }
}
