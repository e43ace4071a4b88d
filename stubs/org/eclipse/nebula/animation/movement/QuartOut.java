// Stand-in for Nebula written for this project.
package org.eclipse.nebula.animation.movement;

/** Quartic ease-out. */
public class QuartOut implements IMovement {
  @Override
  public double getValue(double t) {
    return 1 - Math.pow(1 - t, 4);
  }
}
