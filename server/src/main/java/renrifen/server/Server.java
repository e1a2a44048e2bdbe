/*
 * Starts the server, waits for a stop signal, then shuts down in order. koer creates the shared
 * model, the backup thread and the logon listener, and starts both threads only if the listener is
 * bound. Protocol threads share serverProtokoller and the model, and callers hold the model lock
 * while they change them. Shutdown first stops new logons, then waits for users to leave, saves
 * the document if it changed, and finally disposes the threads and the model.
 */
package renrifen.server;

import abtupdatechecker.AbtUpdateChecker;

import arcommon.ApplicationUtil;
import arcommon.Util;

import java.io.File;
import java.util.ArrayList;

import renrifen.faelles.RenriFenModel;

public class Server {
  private static final String DOCUMENT_FILE_NAME = ApplicationUtil.USER_DATA_PATH + "POPA DOS Document.txt";
  public static final int BACKUP_INTERVAL = 60;
  public static final String BACKUP_FILNAVN_NUMMER = "<nummer>";
  /**
   * The placeholder is replaced by a space-padded number, giving one file per backup.
   */
  public static final String BACKUP_FILNAVN = ApplicationUtil.USER_DATA_PATH + "autobaks" + File.separator + "autobackup" + BACKUP_FILNAVN_NUMMER + ".bak";

  private BackupThread backupThread = null;
  private LogonServerThread logonServer = null;
  private RenriFenModel renriFenModel = null;
  /**
   * Protocol threads are added by the logon thread and removed on disconnect, both under the model
   * lock.
   */
  public ArrayList<ServerProtokolThread> serverProtokoller = new ArrayList<ServerProtokolThread>();
  
  public static void main(String[] args) {
    ApplicationUtil.initTuiApplication("POPA DOS Server", RenriFenServerVersion.VERSION, RenriFenServerVersion.BUILD);
    System.out.println("DOCUMENT_FILE_NAME: " + DOCUMENT_FILE_NAME);
    AbtUpdateChecker.checkForUpdatesInTUIApplicationInTheBackground();
    new Server().koer(DOCUMENT_FILE_NAME);
  }

  /**
   * Each field is nulled after it is released, so a second call, for example from the shutdown
   * hook, skips the parts already released.
   */
  public void dispose() {
    if (logonServer != null) {
      logonServer.dispose();
      logonServer = null;
    }
    if (backupThread != null) {
      backupThread.requestToStop();
      backupThread.blockUntilStoppedWithTimeout();
      backupThread = null;
    }
    if (renriFenModel != null) {
      renriFenModel.dipose();
      renriFenModel = null;
    }
  }
  
  public void koer(String dokumentFilnavn) {
    // Opret model
    renriFenModel = new RenriFenModel(dokumentFilnavn, true);
    
    // Opret backup thread
    backupThread = new BackupThread(renriFenModel);
    
    // Opret logon server
    logonServer = new LogonServerThread(renriFenModel, this);
    // The check fails before any thread has started, so nothing needs to be stopped.
    if (!logonServer.isListening()) {
      throw new RuntimeException("!logonServer.isListening()");
    }
    
    // Start threads
    backupThread.start();
    logonServer.start();
    Util.printMessageWithSourceLine("Serveren er startet");
    Util.printMessageWithSourceLine("Tryk p\u00e5 Enter for at lukke serveren");

    // Vent på signal om stop
    afventStopSignal();
    
    // Stop log in og vent på at brugerne logger af
    shutdown(-1);
    
    // Luk threads
    dispose();
  }
  
  public void multicast(int tal) {
    multicast("" + tal);
  }
  
  /**
   * This method takes no lock itself; every caller in these files holds the model lock.
   */
  public void multicast(String tekst) {
    for (int i = 0; i < serverProtokoller.size(); i++) {
      serverProtokoller.get(i).sendLine(tekst);
    }
  }
  
  public int hentAntalBruger() {
    synchronized (renriFenModel) {
      return serverProtokoller.size();
    }
  }
  
  public RenriFenModel hentRenriFenModel() {
    return renriFenModel;
  }
  
  /**
   * Returns when a line is read from standard input; a JVM shutdown such as Ctrl+C runs the hook
   * instead.
   */
  public void afventStopSignal() {
    // Opret shutdown hook thread
    Thread thread = new Thread("Shutdown hook thread") {
      public void run() {
        // If the hook runs after koer has disposed the server, every field is null and shutdown
        // does nothing.
        if (logonServer != null) {
          Util.printMessageWithSourceLine("Shutdown requested");
        }
        // Waits at most about 5 seconds for users before saving.
        shutdown(5);
      }
    };
    
    // Tilføj shutdown hook thread
    thread.setDaemon(true);
    Runtime.getRuntime().addShutdownHook(thread);

    // Vent på input
    Util.readLineFromStdIn();
  }
  
  private void shutdown(int timeoutSekunder) {
    // Luk server, så ingen kan logge på
    if (logonServer != null) {
      logonServer.dispose();
      Util.printMessageWithSourceLine("Log in stoppet");
    }
    
    // Vent på at brugerne lukker ned
    if (renriFenModel != null) {
      while (true) {
        // Vent på at brugerne lukker ned
        int size;
        // The lock is held only to read the count and is released before sleeping, so
        // disconnecting threads can take it and remove their users.
        synchronized (renriFenModel) {
          size = renriFenModel.getBrugere().size();
        }
        if (size == 0) {
          break;
        }
        Util.sleep(1000);

        // Mulighed for at ignorere at brugerne ikke lukker ned
        if (timeoutSekunder != -1) {
          timeoutSekunder--;
          if (timeoutSekunder <= 0) {
            Util.printMessageWithSourceLine("Timeout");
            break;
          }
          Util.printMessageWithSourceLine("Waiting for users to log off (timeout in " + timeoutSekunder + ")");
        }
      }
    }
    
    // Gem dokumentet om der er foretaget ændringer
    if (backupThread != null && renriFenModel != null) {
      // changeWasFound is needed because a backup clears isChanged even though the main file was
      // never written.
      if (backupThread.changeWasFound() || renriFenModel.getDokument().isChanged()) {
        Util.printMessageWithSourceLine("Ændringerne i dokumentet blev gemt");
        renriFenModel.getDokument().gem();
      }
    }
  }
}
