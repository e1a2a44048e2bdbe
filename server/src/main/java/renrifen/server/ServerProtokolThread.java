/*
 * Handles one client's command lines for the whole connection and keeps all clients in step. Each
 * recognised command is answered with FORESPOERSELS_SVAR followed by a status constant. State
 * changes are then broadcast through Server.multicast to every registered connection. Work on the
 * document and the user list runs under the model lock. An unknown command raises a runtime error.
 * On disconnect the user's section is released and the user is removed everywhere.
 */
package renrifen.server;

import arcommon.Util;
import arcommon.net.LineConnection;
import arcommon.net.LineConnectionDisconnectException;
import arcommon.net.LineConnectionThread;

import renrifen.faelles.Bruger;
import renrifen.faelles.Constant;
import renrifen.faelles.RenriFenModel;
import renrifen.faelles.UnikNr;

public class ServerProtokolThread extends LineConnectionThread {
  private Bruger bruger;
  private RenriFenModel renriFenModel;
  private Server server;
  
  public ServerProtokolThread(LineConnection connection, Bruger bruger, RenriFenModel renriFenModel, Server server) {
    super(connection);

    this.bruger = bruger;
    this.renriFenModel = renriFenModel;
    this.server = server;
  }

  protected void onReadLine(String linje) throws LineConnectionDisconnectException {
    boolean anerkendt = true;
    
    if (linje.equals(Constant.BE_OM_TOKEN)) {
      synchronized (renriFenModel) {
        int unikNr = readNumber();
        // spaerAfsnit decides among three outcomes: the section is gone, it is taken, or this user
        // gets it; any other value is an internal error.
        switch (renriFenModel.getDokument().spaerAfsnit(unikNr)) {
        case FORSVUNDET:
          sendLine(Constant.FORESPOERSELS_SVAR);
          sendLine(Constant.FORSVUNDET);
          break;
        case OPTAGET:
          sendLine(Constant.FORESPOERSELS_SVAR);
          sendLine(Constant.OPTAGET);
          break;
        case GIV_TOKEN:
          sendLine(Constant.FORESPOERSELS_SVAR);
          sendLine(Constant.GIV_TOKEN);
          UnikNr nr = renriFenModel.getDokument().soegUnikNr(unikNr);
          // The user must record the section before the broadcast, because
          // multicastBrugerOptagerAfsnit only sends when the user occupies a section.
          bruger.optagAfsnit(nr);
          multicastBrugerOptagerAfsnit(bruger);
          break;
        default:
          throw new RuntimeException("Intern fejl");
        }
      }
    }
    else if (linje.equals(Constant.NY_VERTION_AF_AFSNIT)) {
      // The text line is read before taking the lock.
      String nyTekst = readLine();
      synchronized (renriFenModel) {
        // New text is applied only if this user currently occupies a section; otherwise it is
        // dropped without a reply.
        if (bruger.getOptagerAfsnit() && bruger.getErIUnikNr() != null) {
          opdaterAfsnitsIndhold(bruger.getErIUnikNr(), nyTekst);
        }
      }
    }
    else if (linje.equals(Constant.AFLEVERE_TOKEN)) {
      synchronized (renriFenModel) {
        multicastBrugerOptagerIkkeAfsnit();
      }
    }
    else if (linje.equals(Constant.CTS_JOIN_AFSNIT_MED_NAESTE)) {
      synchronized (renriFenModel) {
        int unikNr = readNumber();
        if (renriFenModel.getDokument().joinAfsnit(unikNr)) {
          sendLine(Constant.FORESPOERSELS_SVAR);
          sendLine(Constant.JOIN_LOEKKES);
          // On success every client, the requester included, gets the join command and the section
          // number.
          server.multicast(Constant.JOIN_AFSNIT_MED_NAESTE);
          server.multicast(unikNr);
        }
        else {
          sendLine(Constant.FORESPOERSELS_SVAR);
          sendLine(Constant.JOIN_FEJLEDE);
        }
      }
    }
    else if (linje.equals(Constant.CTS_SPLIT_AFSNIT)) {
      synchronized (renriFenModel) {
        int unikNr = readNumber();
        int tegnPos = readNumber();
        UnikNr nr = renriFenModel.getDokument().soegUnikNr(unikNr);
        // A split is refused if the section number is unknown or the section is occupied.
        if (nr == null || nr.erOptaget()) {
          sendLine(Constant.FORESPOERSELS_SVAR);
          sendLine(Constant.SPLIT_FEJLEDE);
        }
        else {
          // The reply goes to the requester before the split is made and broadcast as tag, section
          // number and character position.
          sendLine(Constant.FORESPOERSELS_SVAR);
          sendLine(Constant.SPLIT_LOEKKES);
          renriFenModel.getDokument().splitAfsnit(nr, tegnPos);
          server.multicast(Constant.SPLIT_AFSNIT);
          server.multicast(unikNr); // Afsnits nummer
          server.multicast(tegnPos); // Tegn position
        }
      }
    }
    else if (linje.equals(Constant.CTS_QUIT)) {
      // QUIT only gets a reply; the cleanup happens in onDisconnect.
      sendLine(Constant.FORESPOERSELS_SVAR);
      sendLine(Constant.QUIT);
    }
    else {
      anerkendt = false;
    }
    
    // Fejl hvis text ikke blev anerkendt
    if (!anerkendt) {
      throw new RuntimeException("Protokol fejl: " + linje);
    }
  }

  protected void onDisconnect() {
    synchronized (renriFenModel) {
      Util.printMessageWithSourceLine("Bruger logget af");

      // Frigiv token
      if (bruger.getOptagerAfsnit()) {
        multicastBrugerOptagerIkkeAfsnit();
      }
  
      // Fjern protokol tråden
      server.serverProtokoller.remove(this);
      
      // Fjern brugeren
      server.multicast(Constant.SLET_BRUGER);
      // The index is looked up before sletBruger removes the user, and clients receive it after
      // SLET_BRUGER.
      int brugerIndex = hentBrugerIndex();
      server.multicast(brugerIndex);
      renriFenModel.sletBruger(brugerIndex);
    }
  }
  
  private int hentBrugerIndex() {
    return renriFenModel.soegBruger(bruger);
  }

  public void sendBruger(Bruger bruger) {
    // Writes the given user, not this thread's own user, to this thread's connection.
    bruger.sendTilForbindelse(getLineConnection());
  }
  
  private void opdaterAfsnitsIndhold(UnikNr nr, String indhold) {
    // A null text sends the section's current content back to all clients unchanged.
    if (indhold == null) { // Afsnittet skal sendes retur til brugeren
      indhold = nr.hentAfsnit();
    }

    // Send den nye version til alle brugere
    server.multicast(Constant.NY_VERTION_AF_AFSNIT);
    server.multicast(indhold);
    server.multicast(nr.hentUnikNr());
    
    // Opdater dokumentet
    renriFenModel.getDokument().opdaterAfsnit(nr, indhold);
  }
  
  private void multicastBrugerOptagerAfsnit(Bruger bruger) {
    if (bruger.getOptagerAfsnit()) {
      server.multicast(Constant.BRUGER_OPTAGER_AFSNIT);
      server.multicast(bruger.getErIUnikNr().hentUnikNr());
      server.multicast(hentBrugerIndex());
    }
  }
  
  /**
   * Sent only to this connection and used for the initial state, so the caller supplies the user
   * index.
   */
  public void sendBrugerOptagerAfsnit(Bruger bruger, int brugerIndex) {
    if (bruger.getOptagerAfsnit()) {
      sendLine(Constant.BRUGER_OPTAGER_AFSNIT);
      sendNumber(bruger.getErIUnikNr().hentUnikNr());
      sendNumber(brugerIndex);
    }
  }
  
  private void multicastBrugerOptagerIkkeAfsnit() {
    // The user leaves the section before clients are told by index that it no longer holds it.
    bruger.forladAfsnit();
    server.multicast(Constant.BRUGER_LAASER_IKKE_AFSNIT);
    server.multicast(hentBrugerIndex());
  }
}
