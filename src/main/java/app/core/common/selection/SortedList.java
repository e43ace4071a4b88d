/*
 * Copies the given list and sorts the copy once at construction; elements added later are not kept
 * in order.
 */
package app.core.common.selection;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** A copy of a list, sorted by a comparator. */
public class SortedList extends ArrayList<Object> {
  public SortedList(List<?> list, Comparator comparator) {
    super(list);
    sort(comparator);
  }
}
