package cs145.s2012A.hw3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts the checker as a student does, in the sample homework stubs/hw3,
 * the working directory that the build gives the tests.
 */
public class SpecCheckerTest {
  private static String runMain(String... args) throws Exception {
    PrintStream standardOut = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try {
      SpecChecker.main(args);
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
      String output = runMain();
      assertTrue(output, output.startsWith("Your submission is in " + zipFile.getAbsolutePath()));
      ZipFile zip = new ZipFile(zipFile);
      List<String> names = new ArrayList<String>();
      for (ZipEntry entry : Collections.list(zip.entries())) {
        names.add(entry.getName());
      }
      zip.close();
      assertEquals(Arrays.asList("src/hw3/Image.java", "src/hw3/Paragraph.java"), names);
    }
    finally {
      zipFile.delete();
    }
  }

  @Test
  public void testGradesTheHomework() throws Exception {
    assertEquals("4/4", runMain("-g").trim());
  }

  @Test
  public void testRunsAsJUnitTestClass() {
    Result result = JUnitCore.runClasses(SpecChecker.class);
    assertEquals(4, result.getRunCount());
    assertTrue(result.getFailures().toString(), result.wasSuccessful());
  }

  @Test
  public void testGetModifierDiff() {
    assertEquals("It should be static. It should not be final. ", SpecChecker.getModifierDiff(Modifier.PUBLIC | Modifier.STATIC, Modifier.PUBLIC | Modifier.FINAL));
    assertEquals("It should not be interface. ", SpecChecker.getModifierDiff(Modifier.ABSTRACT, Modifier.INTERFACE | Modifier.ABSTRACT));
    assertEquals("It should be abstract. ", SpecChecker.getModifierDiff(Modifier.ABSTRACT, 0));
  }
}
