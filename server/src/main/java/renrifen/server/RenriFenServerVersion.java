/*
 * Version string and build number passed to application initialisation.
 */
package renrifen.server;

public class RenriFenServerVersion {
  public static final String VERSION = "2.0.4";
  public static final int BUILD = 288;
}
