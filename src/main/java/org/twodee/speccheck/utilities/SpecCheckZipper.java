/*
 * Gates a submission on a spec checker's verdict: failures are printed and stop the run, and
 * otherwise the chosen sources are streamed into a zip archive. The recursive add walks
 * directories depth first, giving each regular file an entry named by the path it was reached by.
 */
package org.twodee.speccheck.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.twodee.speccheck.SpecCheck;

public class SpecCheckZipper {
  /**
   * Runs the checker's tests and, when all pass, zips the sources into
   * name.zip: every file under dir when it is not null, else the files of srcs.
   */
  public static void run(Class<?> checker, String name, File dir, String[] srcs) throws IOException {
    Result result = SpecCheck.run(checker);
    if (!result.wasSuccessful()) {
      for (Failure failure : result.getFailures()) {
        System.out.println(failure.getMessage());
      }
      System.out.println("No submission was made. Fix the problems above and run the spec checker again.");
      return;
    }

    File zipFile = new File(name + ".zip");
    ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
    try {
      if (dir != null) {
        add(zip, dir);
      }
      else {
        for (String src : srcs) {
          add(zip, new File(src));
        }
      }
    }
    finally {
      // Closing in finally writes the central directory and frees the file even when an add
      // throws.
      zip.close();
    }
    System.out.println("Your submission is in " + zipFile.getAbsolutePath() + ".");
  }

  private static void add(ZipOutputStream zip, File file) throws IOException {
    if (file.isDirectory()) {
      for (File child : file.listFiles()) {
        add(zip, child);
      }
      return;
    }
    // Entry names keep the path as given, with separators turned to '/' as the zip format expects:
    // on Windows, src\hw3\Image.java becomes src/hw3/Image.java.
    zip.putNextEntry(new ZipEntry(file.getPath().replace(File.separatorChar, '/')));
    InputStream in = new FileInputStream(file);
    try {
      byte[] buffer = new byte[4096];
      // read returns -1 at end of file, ending the loop; each pass writes just the count bytes
      // read.
      for (int count = in.read(buffer); count > 0; count = in.read(buffer)) {
        zip.write(buffer, 0, count);
      }
    }
    finally {
      in.close();
    }
    zip.closeEntry();
  }
}
