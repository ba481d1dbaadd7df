// Stand-in for a student's homework 3, which can't be had: a sample with
// the signatures that SpecChecker checks, and the plainest bodies.
package hw3;

public class Paragraph {
  public static void main(String[] args) {
  }

  public static void plot(Image image, String text) {
  }
}
