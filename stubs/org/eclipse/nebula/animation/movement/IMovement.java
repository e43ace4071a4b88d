// Stand-in for Nebula written for this project.
package org.eclipse.nebula.animation.movement;

/** An easing function. */
public interface IMovement {
  /** @return the progress (0..1) at time t (0..1) */
  double getValue(double t);
}
