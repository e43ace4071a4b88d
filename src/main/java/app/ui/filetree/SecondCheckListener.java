package app.ui.filetree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class SecondCheckListener extends SelectionAdapter
{
  SecondCheckListener(FilterPanel instance)
  {
    owner = instance;
  }

  @Override public void widgetSelected(SelectionEvent e)
  {
    // The source is cast to Button; its check state becomes the second option.
    FilterPanel.setSecondOption(owner, ((Button)e.getSource()).getSelection());
  }

  final FilterPanel owner;
}
