/*
 * negate returns a filter that calls test and inverts the result; an IOException passes through
 * unchanged.
 */
package app.diagram.util;

import java.io.IOException;

/** A predicate whose test may throw IOException. */
@FunctionalInterface
public interface ThrowingFilter<T> {
  boolean test(T t) throws IOException;

  default ThrowingFilter<T> negate() {
    return t -> !test(t);
  }
}
