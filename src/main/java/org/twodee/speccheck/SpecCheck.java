package org.twodee.speccheck;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;

public class SpecCheck {
  /**
   * Runs the checker's JUnit tests in SpecCheckTest order.
   */
  public static Result run(Class<?> checker) {
    Request request = Request.aClass(checker).sortWith(new Comparator<Description>() {
      public int compare(Description a, Description b) {
        // Every test must carry @SpecCheckTest, or getAnnotation gives null and the sort throws.
        // Orders are compared by subtraction, so they must stay far enough apart from int limits
        // not to overflow.
        return a.getAnnotation(SpecCheckTest.class).order() - b.getAnnotation(SpecCheckTest.class).order();
      }
    });
    return new JUnitCore().run(request);
  }

  /**
   * Gets the checker's grade: the tests that pass over the tests run.
   */
  public static String grade(Class<?> checker) {
    Result result = run(checker);
    // Four tests run with one failing gives "3/4"; ignored tests count in neither number.
    return (result.getRunCount() - result.getFailureCount()) + "/" + result.getRunCount();
  }

  /**
   * Warns on standard error when more than one copy of the SpecCheck classes
   * is on the class path, as only the first copy is used.
   */
  public static boolean hasOccludingSpecCheckers(String tag) throws IOException {
    // Lists every class path entry holding this class file, in the loader's search order.
    List<URL> copies = Collections.list(SpecCheck.class.getClassLoader().getResources("org/twodee/speccheck/SpecCheck.class"));
    if (copies.size() > 1) {
      System.err.println("Several spec checkers are on your build path:");
      for (URL copy : copies) {
        System.err.println("  " + copy);
      }
      System.err.println("They occlude each other. Remove all but the spec checker for " + tag + " from your build path.");
    }
    return copies.size() > 1;
  }
}
