/*
 * Runs periodic backups of the shared document while it has unsaved changes, and removes them
 * again when the loop ends. Each pass of doLoop either writes a numbered backup file under the
 * model lock or sleeps one second. The counter advances only on passes where the document is
 * marked changed. afterLoop deletes every file written and restores the changed mark so the final
 * save still happens.
 */
package renrifen.server;

import arcommon.FileUtil;
import arcommon.MyThread;
import arcommon.StringUtil;
import arcommon.Util;

import renrifen.faelles.RenriFenModel;

public class BackupThread extends MyThread {
  private RenriFenModel renriFenModel;
  private int count;
  /**
   * Number of backups written so far; afterLoop deletes files 0 to backupCount-1.
   */
  private int backupCount;
  /**
   * Set once any backup has been written, because writing a backup clears the document's changed
   * flag.
   */
  private boolean changeWasFound;
  
  public BackupThread(RenriFenModel renriFenModel) {
    this.renriFenModel = renriFenModel;
  }
  
  protected void doLoop() {
    // The && means count only advances while the document is changed; with an interval of 60, the
    // 61st changed pass takes the backup, about a minute of one-second sleeps.
    if (renriFenModel.getDokument().isChanged() && count++ >= Server.BACKUP_INTERVAL) {
      changeWasFound = true;
      count = 0;
      String filnavn = backupFilnavn(backupCount++);
      
      // Opret bibliotek hvis det mangler
      FileUtil.mkdirs(filnavn);
      
      synchronized (renriFenModel) {
        // Gem backup
        renriFenModel.getDokument().gem(filnavn);
        renriFenModel.getDokument().clearChanged();
      }
      Util.printMessageWithSourceLine("Der blev taget backup");
    }
    else {
      Util.sleep(1000);
    }
  }

  private String backupFilnavn(int nummer) {
    // The number is padded with spaces to width 5 and replaces the placeholder in the backup path.
    String nummerTekst = StringUtil.longToStringWithFixLengthWithSpace(nummer, 5);
    return Server.BACKUP_FILNAVN.replace(Server.BACKUP_FILNAVN_NUMMER, nummerTekst);
  }
  
  public boolean changeWasFound() {
    return changeWasFound;
  }
  
  protected void afterLoop() {
    for (int i = 0; i < backupCount; i++) {
      FileUtil.delete(backupFilnavn(i));
    }
    if (changeWasFound) {
      // Restores the changed mark that each backup cleared, so shutdown does not see the document
      // as saved.
      renriFenModel.getDokument().markAsChanged();
    }
  }
}
