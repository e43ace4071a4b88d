// Stand-in for Nebula written for this project: smoothing is not done, the settings are only kept.
package org.eclipse.nebula.animation;

import org.eclipse.nebula.animation.movement.IMovement;
import org.eclipse.swt.widgets.Control;

/** Keeps the control, movement and on/off flag of a scrolling animation. */
public class ScrollingSmoother {
  final Control control;
  final IMovement movement;
  boolean smooth;

  public ScrollingSmoother(Control control, IMovement movement) {
    this.control = control;
    this.movement = movement;
  }

  public void smoothControl(boolean smooth) {
    this.smooth = smooth;
  }
}
