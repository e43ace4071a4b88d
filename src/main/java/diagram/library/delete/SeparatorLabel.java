/*
 * Marker row that separates selected items from nested open diagrams.
 */
package diagram.library.delete;

final class SeparatorLabel {
	private String label;

	public SeparatorLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
