/*
 * Replacement for arcommon.Util from the outside library arcommon, which can't be had.
 * Written for this project from its callers, with only the members they call.
 */
package arcommon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Util {
  /** Prints the message after the class, method and source line of the caller. */
  public static void printMessageWithSourceLine(String message) {
    System.out.println(new Throwable().getStackTrace()[1] + ": " + message);
  }

  public static void sleep(long milliseconds) {
    try {
      Thread.sleep(milliseconds);
    }
    catch (InterruptedException e) {
    }
  }

  /** Reads one line from System.in as it is at the call, byte by byte so nothing more is taken. */
  public static String readLineFromStdIn() {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    try {
      for (int b = System.in.read(); b != '\n'; b = System.in.read()) {
        if (b == -1) {
          return line.size() == 0 ? null : line.toString();
        }
        if (b != '\r') {
          line.write(b);
        }
      }
    }
    catch (IOException e) {
      return null;
    }
    return line.toString();
  }
}
