package renrifen.server;

import arcommon.Util;
import arcommon.net.LineConnection;
import arcommon.net.LineConnectionDisconnectException;
import arcommon.net.LineConnectionThread;

import renrifen.faelles.Bruger;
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
    boolean sendRegler = true;
    
    if (linje.equals("beOmToken")) {
      synchronized (renriFenModel) {
        int readNumber = readNumber();
        switch (renriFenModel.getDokument().spaerAfsnit(readNumber)) {
        case FORSVUNDET:
          sendLine("forespoerselsSvar");
          sendLine("forsvundet");
          break;
        case OPTAGET:
          sendLine("forespoerselsSvar");
          sendLine("optaget");
          break;
        case GIV_TOKEN:
          sendLine("forespoerselsSvar");
          sendLine("givToken");
          UnikNr nr = renriFenModel.getDokument().soegUnikNr(readNumber);
          bruger.optagAfsnit(nr);
          multicastBrugerOptagerAfsnit(bruger);
          break;
        default:
          throw new RuntimeException("Intern fejl");
        }
      }
    }
    else if (linje.equals("nyVersion")) {
      String nyTekst = readLine();
      synchronized (renriFenModel) {
        if (bruger.getOptagerAfsnit() && bruger.getErIUnikNr() != null) {
          opdaterAfsnitsIndhold(bruger.getErIUnikNr(), nyTekst);
        }
      }
    }
    else if (linje.equals("aflevereToken")) {
      synchronized (renriFenModel) {
        multicastBrugerOptagerIkkeAfsnit();
      }
    }
    else if (linje.equals("joinAfsnit")) {
      synchronized (renriFenModel) {
        int readNumber = readNumber();
        if (renriFenModel.getDokument().joinAfsnit(readNumber)) {
          sendLine("forespoerselsSvar");
          sendLine("joinLoekkes");
          server.multicast("joinAfsnit");
          server.multicast(readNumber);
        }
        else {
          sendLine("forespoerselsSvar");
          sendLine("joinFejlede");
        }
      }
    }
    else if (linje.equals("splitAfsnit")) {
      synchronized (renriFenModel) {
        int readNumber = readNumber();
        int readNumber1 = readNumber();
        UnikNr nr = renriFenModel.getDokument().soegUnikNr(readNumber);
        if (nr == null || nr.erOptaget()) {
          sendLine("forespoerselsSvar");
          sendLine("splitFejlede");
        }
        else {
          sendLine("forespoerselsSvar");
          sendLine("splitLoekkes");
          renriFenModel.getDokument().splitAfsnit(nr, readNumber1);
          server.multicast("splitAfsnit");
          server.multicast(readNumber); // Afsnits nummer
          server.multicast(readNumber1); // Tegn position
        }
      }
    }
    else if (linje.equals("ctsQuit")) {
      sendLine("forespoerselsSvar");
      sendLine("quit");
    }
    else {
      sendRegler = false;
    }
    
    // Fejl hvis text ikke blev anerkendt
    if (sendRegler) {
    }
    else {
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
      server.multicast("sletBruger");
      int hentBrugerIndex = hentBrugerIndex();
      server.multicast(hentBrugerIndex);
      renriFenModel.sletBruger(hentBrugerIndex);
    }
  }
  
  private int hentBrugerIndex() {
    return renriFenModel.soegBruger(bruger);
  }

  public void sendBruger(Bruger bruger) {
    bruger.sendTilForbindelse(getLineConnection());
  }
  
  private void opdaterAfsnitsIndhold(UnikNr nr, String indhold) {
    if (indhold == null) { // Afsnittet skal sendes retur til brugeren
      indhold = nr.hentAfsnit();
    }

    // Send den nye version til alle brugere
    server.multicast("nyVersion");
    server.multicast(indhold);
    server.multicast(nr.hentUnikNr());
    
    // Opdater dokumentet
    renriFenModel.getDokument().opdaterAfsnit(nr, indhold);
  }
  
  private void multicastBrugerOptagerAfsnit(Bruger bruger) {
    if (bruger.getOptagerAfsnit()) {
      server.multicast("bruger optager afsnit");
      server.multicast(bruger.getErIUnikNr().hentUnikNr());
      server.multicast(hentBrugerIndex());
    }
  }
  
  public void sendBrugerOptagerAfsnit(Bruger bruger, int brugerIndex) {
    if (bruger.getOptagerAfsnit()) {
      sendLine("bruger optager afsnit");
      sendNumber(bruger.getErIUnikNr().hentUnikNr());
      sendNumber(brugerIndex);
    }
  }
  
  private void multicastBrugerOptagerIkkeAfsnit() {
    bruger.forladAfsnit();
    server.multicast("frit");
    server.multicast(hentBrugerIndex());
  }
}
