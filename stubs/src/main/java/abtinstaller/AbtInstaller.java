/*
 * Replacement for abtinstaller.AbtInstaller from the maker's installer, which can't be had.
 * Written for this project from its caller, InstallationMain: unpacks the zip resource into a
 * folder and starts the main jar in this console (the only application type is TUI).
 */
package abtinstaller;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AbtInstaller {
  public AbtInstaller(String[] args, InstallationData data) {
    System.out.println("Installing " + data.moduleName + " " + data.version + " (" + data.compiledBy + ")");
    File folder = new File(args.length > 0 ? args[0] : System.getProperty("user.home") + File.separator + data.moduleName);
    InputStream resource = AbtInstaller.class.getResourceAsStream(data.resourceName);
    if (resource == null) {
      System.out.println("Installation failed: the resource " + data.resourceName + " is missing");
      return;
    }
    File mainJar = null;
    try (ZipInputStream zip = new ZipInputStream(resource)) {
      for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
        File file = new File(folder, entry.getName());
        if (entry.isDirectory()) {
          file.mkdirs();
          continue;
        }
        file.getParentFile().mkdirs();
        Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        if (entry.getName().startsWith(data.mainJarFileNameWithPathPrefix) && entry.getName().endsWith(".jar")) {
          mainJar = file;
        }
      }
      System.out.println("Installed in " + folder.getAbsolutePath());
      if (data.launchAfterInstall && mainJar != null) {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        new ProcessBuilder(java, "-jar", mainJar.getAbsolutePath()).directory(folder).inheritIO().start().waitFor();
      }
    }
    catch (IOException | InterruptedException e) {
      throw new RuntimeException("Installation failed", e);
    }
  }
}
