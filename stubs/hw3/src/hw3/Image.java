// Stand-in for a student's homework 3, which can't be had: a sample with
// the signatures that SpecChecker checks, and the plainest bodies.
package hw3;

import java.awt.Color;

public class Image {
  public void fill(Color color) {
  }

  public void dot(Color color, int x, int y) {
  }

  public void writeToPPM(String path) {
  }
}
