/*
 * Checks SpecCheck and SpecCheckZipper against FailingChecker, whose outcomes are fixed, against
 * the hw3 SpecChecker for the passing zip path, and against a second copy of SpecCheck.class for
 * the occlusion warning.
 */
package org.twodee.speccheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.Request;
import org.twodee.speccheck.utilities.SpecCheckZipper;

import cs145.s2012A.hw3.SpecChecker;

public class SpecCheckLibraryTest {
  /**
   * A checker with two of three tests failing, whose order JUnit on its own would not keep.
   */
  public static class FailingChecker {
    /**
     * Declared with orders 10, 0, 5, the tests run sorted as testFailsFirst, testPasses,
     * testFailsSecond.
     */
    @SpecCheckTest(order = 10)
    @Test
    public void testFailsSecond() {
      fail("second");
    }

    @SpecCheckTest(order = 0)
    @Test
    public void testFailsFirst() {
      fail("first");
    }

    @SpecCheckTest(order = 5)
    @Test
    public void testPasses() {
    }
  }

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void testGradeCountsPasses() {
    // Three run and two fail, so 3 - 2 = 1 gives 1/3.
    assertEquals("1/3", SpecCheck.grade(FailingChecker.class));
  }

  @Test
  public void testZipperReportsFailuresInOrderAndWritesNoZip() throws Exception {
    String name = new File(folder.getRoot(), "submission").getPath();
    PrintStream standardOut = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try {
      SpecCheckZipper.run(FailingChecker.class, name, null, new String[] {"src/hw3/Image.java"});
    }
    finally {
      System.setOut(standardOut);
    }
    // first before second shows failures follow the order values rather than declaration order.
    assertTrue(out.toString(), out.toString().startsWith("first" + System.lineSeparator() + "second" + System.lineSeparator() + "No submission was made."));
    assertFalse(new File(name + ".zip").exists());
  }

  @Test
  public void testZipperZipsEveryFileUnderDir() throws Exception {
    String name = new File(folder.getRoot(), "submission").getPath();
    // The sample passes, and with dir set the empty srcs is never read; "src" resolves against the
    // working directory.
    SpecCheckZipper.run(SpecChecker.class, name, new File("src"), new String[0]);
    ZipFile zip = new ZipFile(name + ".zip");
    List<String> names = new ArrayList<String>();
    for (ZipEntry entry : Collections.list(zip.entries())) {
      names.add(entry.getName());
    }
    zip.close();
    // listFiles gives no set order, so names are sorted before comparing.
    Collections.sort(names);
    // pre3/PostOps.java appears because the whole tree under dir is walked.
    assertEquals("[src/hw3/Image.java, src/hw3/Paragraph.java, src/pre3/PostOps.java]", names.toString());
  }

  @Test
  public void testHasOccludingSpecCheckers() throws Exception {
    assertFalse(SpecCheck.hasOccludingSpecCheckers("hw3"));

    File copy = new File(folder.getRoot(), "org/twodee/speccheck/SpecCheck.class");
    copy.getParentFile().mkdirs();
    URL classes = SpecCheck.class.getProtectionDomain().getCodeSource().getLocation();
    // The copy under its package path makes the temporary folder a second class-path root holding
    // the same resource; this needs the classes location to be a directory.
    Files.copy(new File(new File(classes.toURI()), "org/twodee/speccheck/SpecCheck.class").toPath(), copy.toPath());
    URL junit = Request.class.getProtectionDomain().getCodeSource().getLocation();
    // A null parent keeps the test's class path out of getResources, so it sees just these roots;
    // JUnit's location lets SpecCheck's JUnit references resolve.
    URLClassLoader loader = new URLClassLoader(new URL[] {classes, folder.getRoot().toURI().toURL(), junit}, null);

    PrintStream standardErr = System.err;
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    System.setErr(new PrintStream(err, true));
    try {
      // The loaded SpecCheck is a distinct Class from the test's own, so it is called
      // reflectively.
      Object occluded = loader.loadClass(SpecCheck.class.getName()).getMethod("hasOccludingSpecCheckers", String.class).invoke(null, "hw3");
      assertEquals(true, occluded);
    }
    finally {
      System.setErr(standardErr);
      loader.close();
    }
    // Each printed resource URL begins with its root's URL, so both roots appear in the warning.
    assertTrue(err.toString(), err.toString().contains(classes.toString()));
    assertTrue(err.toString(), err.toString().contains(folder.getRoot().toURI().toString()));
    assertTrue(err.toString(), err.toString().contains("spec checker for hw3"));
  }
}
