package org.twodee.speccheck;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a spec checker's test. Tests run and report in ascending order.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SpecCheckTest {
  /**
   * Equal orders compare as zero, leaving those tests' relative order to JUnit.
   */
  int order();
}
