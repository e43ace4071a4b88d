// Stand-in for Nebula written for this project.
package org.eclipse.nebula.animation.movement;

/** Exponential ease-out. */
public class ExpoOut implements IMovement {
  @Override
  public double getValue(double t) {
    return t >= 1 ? 1 : 1 - Math.pow(2, -10 * t);
  }
}
