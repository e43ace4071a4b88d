package app.diagram.core.printing;

/** Settings proposed in the print dialog: the page orientation (PrinterData.PORTRAIT/LANDSCAPE). */
public record PrintSettings(int orientation) {
}
