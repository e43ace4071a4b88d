/*
 * Holds localised strings: the static initializer fills each public static String field from the
 * entry of the same key in the named properties bundle.
 */
package app.core.common;

import org.eclipse.osgi.util.NLS;

/** Messages shared by several parts; in app/core/common/messages.properties. */
public class CommonMessages extends NLS {
  private static final String BUNDLE_NAME = "app.core.common.messages";

  public static String CommonMessages_messageSavingToBackupsFolderDisallowed;

  static {
    NLS.initializeMessages(BUNDLE_NAME, CommonMessages.class);
  }

  /**
   * No instances; the fields are read statically.
   */
  private CommonMessages() {
  }
}
