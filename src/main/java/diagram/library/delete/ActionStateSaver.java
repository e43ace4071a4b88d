package diagram.library.delete;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.actions.ActionFactory;

class ActionStateSaver {
    private Map<IAction, Boolean> savedStates;
	final ItemRenameSupport support;

	ActionStateSaver(ItemRenameSupport support) {
		super();
		this.support = support;
		this.savedStates = new HashMap<>();
	}

	private void disableAction(ActionFactory actionFactory) {
		IAction a = ItemRenameSupport.getSite(support).getActionBars().getGlobalActionHandler(actionFactory.getId());
		this.savedStates.put(a, a.isEnabled());
		a.setEnabled(false);
	}

    /**
	 * Disables the global Cut, Copy and Paste action handlers, remembering
	 * their previous state.
	 */
	public void disableEditActions() {
		Stream.of(ActionFactory.CUT, ActionFactory.COPY, ActionFactory.PASTE).forEach(this::disableAction);
	}

	/**
	 * Restores the state of the previously disabled actions.
	 */
    public void restoreActions() {
		this.savedStates.entrySet().forEach(e -> e.getKey().setEnabled(e.getValue()));
		this.savedStates.clear();
	}
}
