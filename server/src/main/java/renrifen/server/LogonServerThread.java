/*
 * Accepts new client connections and brings each newcomer up to date before its protocol thread
 * starts. A client first sends its name and then its colour as lines. Under the model lock the
 * server registers a protocol thread, sends the whole document, then every existing user and any
 * section each one occupies. Finally it adds the new user and announces it on every connection.
 */
package renrifen.server;

import arcommon.StringUtil;
import arcommon.Util;
import arcommon.net.LineConnection;
import arcommon.net.LineServerThread;

import renrifen.faelles.Bruger;
import renrifen.faelles.Constant;
import renrifen.faelles.RenriFenModel;

public class LogonServerThread extends LineServerThread {
  private RenriFenModel renriFenModel;
  private Server server;
  
  public LogonServerThread(RenriFenModel renriFenModel, Server server) {
    super(Constant.PORT_NR); // Lyt altid i port 4242
    
    this.renriFenModel = renriFenModel;
    this.server = server;
  }

  protected void onClientConnect(LineConnection connection) {
    // The handshake is two lines in fixed order: name, then colour as a number.
    String navn = connection.readLine();
    int farve = StringUtil.stringToInt(connection.readLine());
    
    // Holding the model lock keeps other protocol threads from broadcasting changes halfway
    // through this initial state.
    synchronized (renriFenModel) {
      // Opret den nye bruger
      Bruger bruger = new Bruger(navn, farve);
  
      // Opret server-protokol tråd
      ServerProtokolThread thread = new ServerProtokolThread(connection, bruger, renriFenModel, server);
      // The thread is registered before the broadcast loop below, so the new client also receives
      // its own user record, after the existing users.
      server.serverProtokoller.add(thread);
      
      // Send dokument
      Util.printMessageWithSourceLine("Dokument send startet");
      renriFenModel.getDokument().sendDokumentTilForbindelse(connection);
      Util.printMessageWithSourceLine("Dokument sendet");
      
      // Send aktive brugere til ny bruger
      int size = renriFenModel.getBrugere().size();
      for (int i = 0; i < size; i++) {
        thread.sendBruger(renriFenModel.getBrugere().get(i));
        // The index i is passed so the client gets the same user positions as the model list.
        thread.sendBrugerOptagerAfsnit(renriFenModel.getBrugere().get(i), i);
      }
      
      // Send den nye bruger til de andre brugere
      renriFenModel.getBrugere().add(bruger);
      for (int i = 0; i < server.serverProtokoller.size(); i++) {
        server.serverProtokoller.get(i).sendBruger(bruger);
      }
      
      // Start server protokol tråden
      thread.start();
    }
  }

  protected void onStopListen() {
  }
  
  /**
   * Closes the listening socket, then waits a limited time for the listener thread to end.
   */
  public void dispose() {
    close();
    blockUntilStoppedWithTimeout();
  }
}
