/*
 * Validates cell editor values by casting each one to String and passing it to the validator that
 * ItemRenameSupport returns for its support object.
 */
package diagram.library.delete;

import org.eclipse.jface.viewers.ICellEditorValidator;

/**
 * Delegates to the owner's input validator.
 */
class CellValidator implements ICellEditorValidator {

	final ItemRenameSupport support;

	CellValidator(ItemRenameSupport support) {
		this.support = support;
	}

	@Override
	public String isValid(Object value) {
		return ItemRenameSupport.getValidator(support).isValid((String) value);
	}
}
