// Stand-in for Nebula written for this project.
package org.eclipse.nebula.animation.movement;

/** Quartic ease-in-out. */
public class QuartInOut implements IMovement {
  @Override
  public double getValue(double t) {
    return t < 0.5 ? 8 * Math.pow(t, 4) : 1 - 8 * Math.pow(1 - t, 4);
  }
}
