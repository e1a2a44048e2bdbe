/*
 * Replacement for abt.packaging.desktop.PackageDesktopConstants from the maker's installer, which
 * can't be had. Written for this project from its callers.
 */
package abt.packaging.desktop;

public class PackageDesktopConstants {
  public enum ApplicationType {
    TUI
  }
}
