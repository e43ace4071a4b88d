// Stand-in for Nebula written for this project.
package org.eclipse.nebula.widgets.gallery;

/** The icon-mode item renderer. */
public class DefaultGalleryItemRenderer extends AbstractGalleryItemRenderer {
}
