/*
 * Replacement for arcommon.StringUtil from the outside library arcommon, which can't be had.
 * Written for this project from its callers, with only the members they call.
 */
package arcommon;

public class StringUtil {
  public static int stringToInt(String text) {
    return Integer.parseInt(text.trim());
  }

  public static String longToStringWithFixLengthWithSpace(long number, int length) {
    return String.format("%" + length + "d", number);
  }
}
