package app.ui.filetree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class FirstCheckListener extends SelectionAdapter
{
  FirstCheckListener(FilterPanel instance) {
    owner = instance;
  }

  @Override public void widgetSelected(SelectionEvent e)
  {
    // The source is cast to Button; its check state becomes the first option.
    FilterPanel.setFirstOption(owner, ((Button)e.getSource()).getSelection());
  }

  final FilterPanel owner;
}
