// Stand-in for a student's homework 3, which can't be had: a sample with
// the signatures that SpecChecker checks, and the plainest bodies.
package pre3;

public class PostOps {
  public static boolean contains(String[] tokens, String token) {
    return false;
  }

  public static double evaluate(String expression) {
    return 0;
  }

  public static double[] evaluate(String[] expressions) {
    return null;
  }
}
