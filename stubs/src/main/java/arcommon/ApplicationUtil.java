/*
 * Replacement for arcommon.ApplicationUtil from the outside library arcommon, which can't be had.
 * Written for this project from its callers, with only the members they call.
 */
package arcommon;

import java.io.File;

public class ApplicationUtil {
  /** The folder where the program keeps its data, under user.home (set it with -Duser.home=...). */
  public static final String USER_DATA_PATH = System.getProperty("user.home") + File.separator + ".arcommon" + File.separator;

  public static void initTuiApplication(String name, String version, int build) {
    System.out.println(name + " " + version + " (Build: " + build + ")");
    new File(USER_DATA_PATH).mkdirs();
  }
}
