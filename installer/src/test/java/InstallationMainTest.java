/*
 * Runs InstallationMain in a separate JVM with the test classpath, installing into
 * target/installation. JAVA_TOOL_OPTIONS points user.home at target/home, so the user data also
 * lands under target.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class InstallationMainTest {
  @Test
  void installererOgStarterServeren() throws Exception {
    File mappe = new File("target/installation").getAbsoluteFile();
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    ProcessBuilder builder = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "InstallationMain", mappe.getPath())
        .redirectErrorStream(true);
    builder.environment().put("JAVA_TOOL_OPTIONS", "-Duser.home=" + new File("target/home").getAbsolutePath());
    Process installer = builder.start();
    installer.getOutputStream().write('\n'); // Enter stopper den startede server
    installer.getOutputStream().close();

    // The process must end within 60 seconds.
    assertTrue(installer.waitFor(60, TimeUnit.SECONDS));
    String uddata = new String(installer.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    // The captured console output is the failure message, so a failed check shows what the
    // installer printed.
    assertTrue(new File(mappe, "Jars/popa-dos-server-2.0.4.jar").isFile(), uddata);
    assertTrue(uddata.contains("Serveren er startet"), uddata);
  }
}
