/*
 * Orders file entries by their names, ignoring case, so "A.txt" sorts before "b.txt"; elements
 * that are not FileEntry objects fail the cast.
 */
package app.ui.filetree;

import java.util.Comparator;

class NameComparator implements Comparator
{
  NameComparator(DocumentSelectionWizardPage instance)
  {
    owner = instance;
  }

  public int compareNames(FileEntry f1, FileEntry f2)
  {
    return f1.toString().compareToIgnoreCase(f2.toString());
  }

  @Override public int compare(Object f1, Object f2)
  {
    return compareNames((FileEntry)f1, (FileEntry)f2);
  }

  final DocumentSelectionWizardPage owner;
}
