/*
 * Replacement for arcommon.FileUtil from the outside library arcommon, which can't be had.
 * Written for this project from its callers, with only the members they call.
 */
package arcommon;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;

public class FileUtil {
  public static boolean exists(String file) {
    return new File(file).exists();
  }

  public static List<String> readLinesInFile(String file, String encoding) {
    try {
      return Files.readAllLines(Paths.get(file), Charset.forName(encoding));
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public static void writeLinesToFile(String file, List<String> lines, boolean append, String encoding) {
    OpenOption[] options = append ? new OpenOption[] { StandardOpenOption.CREATE, StandardOpenOption.APPEND } : new OpenOption[0];
    try {
      Files.write(Paths.get(file), lines, Charset.forName(encoding), options);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Creates the missing parent folders of the file. */
  public static void mkdirs(String file) {
    new File(file).getAbsoluteFile().getParentFile().mkdirs();
  }

  public static void delete(String file) {
    new File(file).delete();
  }
}
