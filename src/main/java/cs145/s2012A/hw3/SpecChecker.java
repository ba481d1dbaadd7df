/*
 * Verifies by reflection, through JUnit tests, that the classes hw3.Paragraph, hw3.Image and
 * pre3.PostOps exist and declare the required methods with exact modifiers, parameter types and
 * return types. The main method reads a "properties" resource and then either grades the tests
 * through SpecCheck or packages the listed sources with SpecCheckZipper. testForClasses only
 * checks that each class loads, while the three per-class tests check signatures member by member.
 * Every signature check builds its failure text with getModifierDiff, so a mismatch explains which
 * modifier to add or remove.
 */
package cs145.s2012A.hw3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hw3.Image;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.twodee.speccheck.SpecCheck;
import org.twodee.speccheck.SpecCheckTest;
import org.twodee.speccheck.utilities.SpecCheckZipper;

/**
 * Holds the entry point, two string helpers and the JUnit tests that SpecCheck grades or bundles
 * with a submission.
 */
public class SpecChecker {
  /**
   * Reads its settings from a classpath resource, so the same checker is driven by tag, names and
   * submitdir without code changes.
   */
  public static void main(String[] args) throws ClassNotFoundException,
      SecurityException, NoSuchMethodException, IllegalArgumentException,
      IllegalAccessException, InvocationTargetException, FileNotFoundException,
      IOException {
    Properties props = new Properties();
    // The resource name is relative, so it is looked up in the package directory of SpecChecker,
    // next to this class.
    InputStream is = SpecChecker.class.getResourceAsStream("properties");
    props.load(is);
    String tag = props.getProperty("tag");

    // The names value is split on bare commas with no trimming, so spaces around a name stay part
    // of the path.
    String[] srcs = props.getProperty("names").split(",");
    for (int i = 0; i < srcs.length; ++i) {
      // Each name becomes a path under src/<tag>; with tag "hw3" and names
      // "Image.java,Paragraph.java" this gives "src/hw3/Image.java" and "src/hw3/Paragraph.java".
      srcs[i] = "src/" + tag + "/" + srcs[i];
    }

    // dir stays null unless submitdir is exactly "yes"; an absent key falls back to "no".
    File dir = null;
    if (props.getProperty("submitdir", "no").equals("yes")) {
      dir = new File("src/" + tag);
    }

    SpecCheck.hasOccludingSpecCheckers(tag);

    // Only a first argument of exactly "-g" selects grading; any other arguments, or none, lead to
    // the zipper.
    if (args.length > 0 && args[0].equals("-g")) {
      System.out.println(SpecCheck.grade(SpecChecker.class));
    }
    else {
      // With tag "hw3" the submission name passed is "YOUR_hw3_SUBMISSION".
      SpecCheckZipper.run(SpecChecker.class, "YOUR_" + tag + "_SUBMISSION", dir, srcs);
    }
  }

  /**
   * Builds a sentence for each modifier flag whose presence differs, phrased from the actual
   * value, and returns "" when all compared flags agree. For example, expected PUBLIC|STATIC with
   * actual PUBLIC gives "It should be static. ", and expected PUBLIC with actual PUBLIC|FINAL
   * gives "It should not be final. ". Only the flags tested here add text, so callers still decide
   * pass or fail by comparing the full modifier ints.
   */
  public static String getModifierDiff(int expected, int actual) {
    String msg = "";
    if (Modifier.isStatic(expected) != Modifier.isStatic(actual)) {
      msg += "It should " + (Modifier.isStatic(actual) ? "not ": "") + "be static. ";
    }
    if (Modifier.isPublic(expected) != Modifier.isPublic(actual)) {
      msg += "It should " + (Modifier.isPublic(actual) ? "not ": "") + "be public. ";
    }
    if (Modifier.isProtected(expected) != Modifier.isProtected(actual)) {
      msg += "It should " + (Modifier.isProtected(actual) ? "not ": "") + "be protected. ";
    }
    if (Modifier.isPrivate(expected) != Modifier.isPrivate(actual)) {
      msg += "It should " + (Modifier.isPrivate(actual) ? "not ": "") + "be private. ";
    }
    if (Modifier.isFinal(expected) != Modifier.isFinal(actual)) {
      msg += "It should " + (Modifier.isFinal(actual) ? "not ": "") + "be final. ";
    }
    // Abstract is compared only when the interface flags agree, because an interface also carries
    // the abstract modifier and would otherwise produce a second, redundant sentence.
    if (Modifier.isInterface(expected) != Modifier.isInterface(actual)) {
      msg += "It should " + (Modifier.isInterface(actual) ? "not ": "") + "be interface. ";
    }
    else if (Modifier.isAbstract(expected) != Modifier.isAbstract(actual)) {
      msg += "It should " + (Modifier.isAbstract(actual) ? "not ": "") + "be abstract. ";
    }
    return msg;
  }

  /**
   * Joins canonical names, each followed by ".class", with ", " between them; {String.class,
   * int.class} gives "java.lang.String.class, int.class", and an empty array gives "".
   */
  private static String getTypesList(Class<?>[] types) {
    String list = "";
    if (types.length > 0) {
      list += types[0].getCanonicalName() + ".class";
      for (int i = 1; i < types.length; ++i) {
        list += ", " + types[i].getCanonicalName() + ".class";
      }
      return list;
    }
    return list;
  }

  /**
   * Its order value is lower than the per-class tests, so that a missing class is reported on its
   * own as a plain lookup failure.
   */
  @SpecCheckTest(order = 0)
  @Test
  public void testForClasses() throws Exception {
    // NoClassDefFoundError is caught along with ClassNotFoundException because a class file can be
    // found but still fail to load, for example when the class name's case does not match the file
    // name. Since fail throws, the first missing class ends the test and later classes go
    // unchecked.
    try {
      Class.forName("hw3.Paragraph");
    }
    catch (ClassNotFoundException e) {
      fail("A class by the name of hw3.Paragraph could not be found. Check case, spelling, and that you created your class in the right package.");
    }
    catch (NoClassDefFoundError e) {
      fail("A class by the name of hw3.Paragraph could not be found. Check case, spelling, and that you created your class in the right package.");
    }
    try {
      Class.forName("hw3.Image");
    }
    catch (ClassNotFoundException e) {
      fail("A class by the name of hw3.Image could not be found. Check case, spelling, and that you created your class in the right package.");
    }
    catch (NoClassDefFoundError e) {
      fail("A class by the name of hw3.Image could not be found. Check case, spelling, and that you created your class in the right package.");
    }
    try {
      Class.forName("pre3.PostOps");
    }
    catch (ClassNotFoundException e) {
      fail("A class by the name of pre3.PostOps could not be found. Check case, spelling, and that you created your class in the right package.");
    }
    catch (NoClassDefFoundError e) {
      fail("A class by the name of pre3.PostOps could not be found. Check case, spelling, and that you created your class in the right package.");
    }
  }

  /**
   * Checks that Paragraph is exactly public and has public static void main(String[]) and
   * plot(Image, String).
   */
  @SpecCheckTest(order = 10)
  @Test
  public void testHw3Paragraph() throws Exception {
    Class<?> cls = null;
    List<Class<?>> exceptions = null;
    List<Class<?>> outlawedExceptions = null;
    Method method = null;

    try {
      cls = Class.forName("hw3.Paragraph");
      // The comparison is exact equality, so a class that is also final or abstract fails even
      // though it is public.
      assertTrue("The modifiers for class hw3.Paragraph are not correct. " + getModifierDiff(Modifier.PUBLIC, cls.getModifiers()), Modifier.PUBLIC == cls.getModifiers());
    }
    catch (ClassNotFoundException e) {
      fail("A class by the name of hw3.Paragraph could not be found. Check case, spelling, and that you created your class in the right package.");
    }
    catch (NoClassDefFoundError e) {
      fail("A class by the name of hw3.Paragraph could not be found. Check case, spelling, and that you created your class in the right package.");
    }
    try {
      // The class lookup is repeated here; this line is reached only if the class loaded above.
      // getDeclaredMethod matches the exact parameter types and ignores inherited methods, so a
      // main declared only in a superclass is not found.
      method = Class.forName("hw3.Paragraph").getDeclaredMethod("main", String[].class);
    }
    catch (NoSuchMethodException e) {
      fail("You need a main method in class hw3.Paragraph taking 1 argument, having type java.lang.String[].");
    }
    // If the lookup failed, fail has already thrown, so method is never null when this line runs.
    assertEquals("Your method main(java.lang.String[]) in class hw3.Paragraph has the wrong return type.", void.class, method.getReturnType());
    // PUBLIC|STATIC must match exactly, so adding final or synchronized to main also fails this
    // check.
    assertTrue("The modifiers for method main(java.lang.String[]) in class hw3.Paragraph are not correct. " + getModifierDiff(Modifier.PUBLIC | Modifier.STATIC, method.getModifiers()), (Modifier.PUBLIC | Modifier.STATIC) == method.getModifiers());
    exceptions = Arrays.asList(method.getExceptionTypes());
    // Each declared exception type is checked against this list; because the list is built empty,
    // any throws clause passes the loop below.
    outlawedExceptions = Arrays.asList(new Class<?>[] {});
    for (Class<?> exception : exceptions) {
      assertFalse("The specification requires method main(java.lang.String[]) in class hw3.Paragraph to handle and not throw " + exception.getName() + ".", outlawedExceptions.contains(exception));
    }

    try {
      // Image.class is named directly through the import, so loading this checker itself requires
      // hw3.Image to be on the classpath.
      method = Class.forName("hw3.Paragraph").getDeclaredMethod("plot", Image.class, String.class);
    }
    catch (NoSuchMethodException e) {
      fail("You need a plot method in class hw3.Paragraph taking 2 arguments, having types hw3.Image, java.lang.String.");
    }
    assertEquals("Your method plot(hw3.Image, java.lang.String) in class hw3.Paragraph has the wrong return type.", void.class, method.getReturnType());
    assertTrue("The modifiers for method plot(hw3.Image, java.lang.String) in class hw3.Paragraph are not correct. " + getModifierDiff(Modifier.PUBLIC | Modifier.STATIC, method.getModifiers()), (Modifier.PUBLIC | Modifier.STATIC) == method.getModifiers());
    exceptions = Arrays.asList(method.getExceptionTypes());
    outlawedExceptions = Arrays.asList(new Class<?>[] {});
    for (Class<?> exception : exceptions) {
      assertFalse("The specification requires method plot(hw3.Image, java.lang.String) in class hw3.Paragraph to handle and not throw " + exception.getName() + ".", outlawedExceptions.contains(exception));
    }
  }

  @SpecCheckTest(order = 10)
  @Test
  public void testHw3Image() throws Exception {
    Class<?> cls = null;
    List<Class<?>> exceptions = null;
    List<Class<?>> outlawedExceptions = null;
    Method method = null;

    try {
      cls = Class.forName("hw3.Image");
      assertTrue("The modifiers for class hw3.Image are not correct. " + getModifierDiff(Modifier.PUBLIC, cls.getModifiers()), Modifier.PUBLIC == cls.getModifiers());
    }
    catch (ClassNotFoundException e) {
      fail("A class by the name of hw3.Image could not be found. Check case, spelling, and that you created your class in the right package.");
    }
    catch (NoClassDefFoundError e) {
      fail("A class by the name of hw3.Image could not be found. Check case, spelling, and that you created your class in the right package.");
    }
    try {
      // The parameter must be java.awt.Color exactly; a subclass or a different Color type is not
      // found.
      method = Class.forName("hw3.Image").getDeclaredMethod("fill", Color.class);
    }
    catch (NoSuchMethodException e) {
      fail("You need a fill method in class hw3.Image taking 1 argument, having type java.awt.Color.");
    }
    assertEquals("Your method fill(java.awt.Color) in class hw3.Image has the wrong return type.", void.class, method.getReturnType());
    assertTrue("The modifiers for method fill(java.awt.Color) in class hw3.Image are not correct. " + getModifierDiff(Modifier.PUBLIC, method.getModifiers()), Modifier.PUBLIC == method.getModifiers());
    exceptions = Arrays.asList(method.getExceptionTypes());
    outlawedExceptions = Arrays.asList(new Class<?>[] {});
    for (Class<?> exception : exceptions) {
      assertFalse("The specification requires method fill(java.awt.Color) in class hw3.Image to handle and not throw " + exception.getName() + ".", outlawedExceptions.contains(exception));
    }

    try {
      // The two int parameters are primitives, so a method declared with Integer parameters does
      // not match.
      method = Class.forName("hw3.Image").getDeclaredMethod("dot", Color.class, int.class, int.class);
    }
    catch (NoSuchMethodException e) {
      fail("You need a dot method in class hw3.Image taking 3 arguments, having types java.awt.Color, int, int.");
    }
    assertEquals("Your method dot(java.awt.Color, int, int) in class hw3.Image has the wrong return type.", void.class, method.getReturnType());
    assertTrue("The modifiers for method dot(java.awt.Color, int, int) in class hw3.Image are not correct. " + getModifierDiff(Modifier.PUBLIC, method.getModifiers()), Modifier.PUBLIC == method.getModifiers());
    exceptions = Arrays.asList(method.getExceptionTypes());
    outlawedExceptions = Arrays.asList(new Class<?>[] {});
    for (Class<?> exception : exceptions) {
      assertFalse("The specification requires method dot(java.awt.Color, int, int) in class hw3.Image to handle and not throw " + exception.getName() + ".", outlawedExceptions.contains(exception));
    }

    try {
      // The expected return is void, which the assertion checks below.
      method = Class.forName("hw3.Image").getDeclaredMethod("writeToPPM", String.class);
    }
    catch (NoSuchMethodException e) {
      fail("You need a writeToPPM method in class hw3.Image taking 1 argument, having type java.lang.String.");
    }
    assertEquals("Your method writeToPPM(java.lang.String) in class hw3.Image has the wrong return type.", void.class, method.getReturnType());
    assertTrue("The modifiers for method writeToPPM(java.lang.String) in class hw3.Image are not correct. " + getModifierDiff(Modifier.PUBLIC, method.getModifiers()), Modifier.PUBLIC == method.getModifiers());
    exceptions = Arrays.asList(method.getExceptionTypes());
    outlawedExceptions = Arrays.asList(new Class<?>[] {});
    for (Class<?> exception : exceptions) {
      assertFalse("The specification requires method writeToPPM(java.lang.String) in class hw3.Image to handle and not throw " + exception.getName() + ".", outlawedExceptions.contains(exception));
    }
  }

  @SpecCheckTest(order = 10)
  @Test
  public void testPre3PostOps() throws Exception {
    Class<?> cls = null;
    List<Class<?>> exceptions = null;
    List<Class<?>> outlawedExceptions = null;
    Method method = null;

    try {
      // As with the other classes, the class must be public with no other class modifiers.
      cls = Class.forName("pre3.PostOps");
      assertTrue("The modifiers for class pre3.PostOps are not correct. " + getModifierDiff(Modifier.PUBLIC, cls.getModifiers()), Modifier.PUBLIC == cls.getModifiers());
    }
    catch (ClassNotFoundException e) {
      fail("A class by the name of pre3.PostOps could not be found. Check case, spelling, and that you created your class in the right package.");
    }
    catch (NoClassDefFoundError e) {
      fail("A class by the name of pre3.PostOps could not be found. Check case, spelling, and that you created your class in the right package.");
    }
    try {
      method = Class.forName("pre3.PostOps").getDeclaredMethod("contains", String[].class, String.class);
    }
    catch (NoSuchMethodException e) {
      fail("You need a contains method in class pre3.PostOps taking 2 arguments, having types java.lang.String[], java.lang.String.");
    }
    // contains must return the primitive boolean; Boolean.class would fail the equality.
    assertEquals("Your method contains(java.lang.String[], java.lang.String) in class pre3.PostOps has the wrong return type.", boolean.class, method.getReturnType());
    assertTrue("The modifiers for method contains(java.lang.String[], java.lang.String) in class pre3.PostOps are not correct. " + getModifierDiff(Modifier.PUBLIC | Modifier.STATIC, method.getModifiers()), (Modifier.PUBLIC | Modifier.STATIC) == method.getModifiers());
    exceptions = Arrays.asList(method.getExceptionTypes());
    outlawedExceptions = Arrays.asList(new Class<?>[] {});
    for (Class<?> exception : exceptions) {
      assertFalse("The specification requires method contains(java.lang.String[], java.lang.String) in class pre3.PostOps to handle and not throw " + exception.getName() + ".", outlawedExceptions.contains(exception));
    }

    try {
      // getDeclaredMethod tells the evaluate overloads apart by parameter types, so this lookup
      // finds only the String version.
      method = Class.forName("pre3.PostOps").getDeclaredMethod("evaluate", String.class);
    }
    catch (NoSuchMethodException e) {
      fail("You need a evaluate method in class pre3.PostOps taking 1 argument, having type java.lang.String.");
    }
    // The single-string evaluate must return the primitive double.
    assertEquals("Your method evaluate(java.lang.String) in class pre3.PostOps has the wrong return type.", double.class, method.getReturnType());
    assertTrue("The modifiers for method evaluate(java.lang.String) in class pre3.PostOps are not correct. " + getModifierDiff(Modifier.PUBLIC | Modifier.STATIC, method.getModifiers()), (Modifier.PUBLIC | Modifier.STATIC) == method.getModifiers());
    exceptions = Arrays.asList(method.getExceptionTypes());
    outlawedExceptions = Arrays.asList(new Class<?>[] {});
    for (Class<?> exception : exceptions) {
      assertFalse("The specification requires method evaluate(java.lang.String) in class pre3.PostOps to handle and not throw " + exception.getName() + ".", outlawedExceptions.contains(exception));
    }

    try {
      // This lookup finds only the String[] overload; either overload may be missing
      // independently, and whichever is checked first to fail ends the test.
      method = Class.forName("pre3.PostOps").getDeclaredMethod("evaluate", String[].class);
    }
    catch (NoSuchMethodException e) {
      fail("You need a evaluate method in class pre3.PostOps taking 1 argument, having type java.lang.String[].");
    }
    // The array overload must return double[], so returning Double[] or a List fails the equality.
    assertEquals("Your method evaluate(java.lang.String[]) in class pre3.PostOps has the wrong return type.", double[].class, method.getReturnType());
    assertTrue("The modifiers for method evaluate(java.lang.String[]) in class pre3.PostOps are not correct. " + getModifierDiff(Modifier.PUBLIC | Modifier.STATIC, method.getModifiers()), (Modifier.PUBLIC | Modifier.STATIC) == method.getModifiers());
    exceptions = Arrays.asList(method.getExceptionTypes());
    outlawedExceptions = Arrays.asList(new Class<?>[] {});
    for (Class<?> exception : exceptions) {
      assertFalse("The specification requires method evaluate(java.lang.String[]) in class pre3.PostOps to handle and not throw " + exception.getName() + ".", outlawedExceptions.contains(exception));
    }
  }

}
