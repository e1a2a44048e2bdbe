/*
 * Replacement for abtinstaller.InstallationData from the maker's installer, which can't be had.
 * Written for this project from its caller, InstallationMain.
 */
package abtinstaller;

import abt.packaging.desktop.PackageDesktopConstants;

public class InstallationData {
  public enum Type {
    RESOURCE
  }

  public Type type;
  public String moduleName;
  public String version;
  public PackageDesktopConstants.ApplicationType applicationType;
  public String resourceName;
  public String mainJarFileNameWithPathPrefix;
  public boolean launchAfterInstall;
  public String compiledBy;
}
