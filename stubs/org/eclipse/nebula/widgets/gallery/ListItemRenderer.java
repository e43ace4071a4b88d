// Stand-in for Nebula written for this project.
package org.eclipse.nebula.widgets.gallery;

/** The list-mode item renderer. */
public class ListItemRenderer extends AbstractGalleryItemRenderer {
}
