/*
 * Stand-in for abtupdatechecker.AbtUpdateChecker, the maker's update service, which can't be had.
 * It contacts nothing and starts no thread.
 */
package abtupdatechecker;

public class AbtUpdateChecker {
  public static void checkForUpdatesInTUIApplicationInTheBackground() {
    System.out.println("No update check is made (stand-in)");
  }
}
