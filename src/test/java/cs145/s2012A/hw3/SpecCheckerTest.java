/*
 * Drives the hw3 SpecChecker end to end: through main with output captured, with -g, as a plain
 * JUnit class, and against a compiled Paragraph lacking plot, plus direct cases for
 * getModifierDiff.
 */
package cs145.s2012A.hw3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.tools.ToolProvider;

import org.hamcrest.Matcher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts the checker as a student does, in the sample homework stubs/hw3,
 * the working directory that the build gives the tests.
 */
public class SpecCheckerTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * main is found and invoked reflectively so the helper also serves a SpecChecker from another
   * class loader; the (Object) cast passes args as the single String[] argument instead of
   * spreading it as invoke's varargs. System.out is restored in finally so later tests print
   * normally even if main throws.
   */
  private static String runMain(Class<?> checker, String... args) throws Exception {
    PrintStream standardOut = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try {
      checker.getMethod("main", String[].class).invoke(null, (Object) args);
    }
    finally {
      System.setOut(standardOut);
    }
    return out.toString();
  }

  @Test
  public void testChecksAndPackagesTheHomework() throws Exception {
    File zipFile = new File("YOUR_hw3_SUBMISSION.zip");
    try {
      String output = runMain(SpecChecker.class);
      assertTrue(output, output.startsWith("Your submission is in " + zipFile.getAbsolutePath()));
      ZipFile zip = new ZipFile(zipFile);
      List<String> names = new ArrayList<String>();
      for (ZipEntry entry : Collections.list(zip.entries())) {
        names.add(entry.getName());
      }
      zip.close();
      // Exactly these two entries in this order; pre3/PostOps.java, though under src, is left out.
      assertEquals(Arrays.asList("src/hw3/Image.java", "src/hw3/Paragraph.java"), names);
    }
    finally {
      // Deleting in finally keeps a stale zip out of the working directory, where
      // testRefusesHomeworkThatMissesTheSpec asserts none exists.
      zipFile.delete();
    }
  }

  @Test
  public void testRefusesHomeworkThatMissesTheSpec() throws Exception {
    File bin = folder.newFolder("bin");
    File source = new File(folder.getRoot(), "Paragraph.java");
    Files.write(source.toPath(), "package hw3; public class Paragraph { public static void main(String[] args) { } }".getBytes());
    // The compiler returns 0 on success; null streams make it use the standard ones.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", bin.getPath(), source.getPath()));
    URL[] classPath = {
      bin.toURI().toURL(),
      SpecChecker.class.getProtectionDomain().getCodeSource().getLocation(),
      Test.class.getProtectionDomain().getCodeSource().getLocation(),
      Matcher.class.getProtectionDomain().getCodeSource().getLocation()
    };
    // A null parent leaves only the bootstrap loader above, so classes come from classPath alone,
    // and bin, listed first, supplies hw3.Paragraph before any later entry.
    URLClassLoader loader = new URLClassLoader(classPath, null);
    try {
      String output = runMain(loader.loadClass(SpecChecker.class.getName()));
      assertTrue(output, output.startsWith("You need a plot method in class hw3.Paragraph taking 2 arguments, having types hw3.Image, java.lang.String." + System.lineSeparator() + "No submission was made."));
    }
    finally {
      loader.close();
    }
    assertFalse(new File("YOUR_hw3_SUBMISSION.zip").exists());
  }

  @Test
  public void testGradesTheHomework() throws Exception {
    // All four checks pass on the sample, giving 4/4; trim drops the line separator after it.
    assertEquals("4/4", runMain(SpecChecker.class, "-g").trim());
  }

  @Test
  public void testRunsAsJUnitTestClass() {
    Result result = JUnitCore.runClasses(SpecChecker.class);
    assertEquals(4, result.getRunCount());
    assertTrue(result.getFailures().toString(), result.wasSuccessful());
  }

  @Test
  public void testGetModifierDiff() {
    // Modifiers in the first argument but not the second each give "It should be X. ", those only
    // in the second give "It should not be X. ", and the shared PUBLIC adds nothing.
    assertEquals("It should be static. It should not be final. ", SpecChecker.getModifierDiff(Modifier.PUBLIC | Modifier.STATIC, Modifier.PUBLIC | Modifier.FINAL));
    assertEquals("It should not be interface. ", SpecChecker.getModifierDiff(Modifier.ABSTRACT, Modifier.INTERFACE | Modifier.ABSTRACT));
    assertEquals("It should be abstract. ", SpecChecker.getModifierDiff(Modifier.ABSTRACT, 0));
  }
}
