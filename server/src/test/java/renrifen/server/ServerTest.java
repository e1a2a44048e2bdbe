/*
 * Runs the server in a thread against a two-line document file and connects real socket clients to
 * Constant.PORT_NR. Each test checks, line by line, what each client receives. System.in is
 * replaced by a pipe, so writing Enter to it stops the server. After each test all client sockets
 * are closed, and the server must have stopped within 20 seconds. Two tests stop and restart the
 * server in the middle to check what was saved to the file.
 */
package renrifen.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import arcommon.net.LineConnection;

import java.io.File;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import renrifen.faelles.Constant;

/** Kører serveren som main gør, med Enter fra testen og rigtige klienter på porten. */
class ServerTest {
  /**
   * The file is rewritten before each test, so changes saved by one test never reach the next.
   */
  private final File fil = new File("target/servertest/dokument.txt");
  private final List<Socket> sockets = new ArrayList<>();
  private PipedOutputStream tastatur;
  private Thread serverTraad;

  /**
   * Logs on at construction and keeps the document lines it received at login.
   */
  private class Klient {
    final Socket socket;
    final LineConnection forbindelse;
    final List<String> dokument = new ArrayList<>();

    Klient(String navn, int farve) throws Exception {
      Socket s = null;
      // The server thread may not be listening yet. So connecting is retried every 100 ms, and the
      // error is rethrown after about a hundred failed tries.
      for (int forsoeg = 0; s == null; forsoeg++) {
        try {
          s = new Socket("localhost", Constant.PORT_NR);
        }
        catch (ConnectException e) {
          if (forsoeg > 100) {
            throw e;
          }
          Thread.sleep(100);
        }
      }
      socket = s;
      sockets.add(socket);
      // The 5 second read timeout makes LineConnection.readLine return null rather than hang, so a
      // missing line fails the assertion.
      socket.setSoTimeout(5000);
      forbindelse = new LineConnection(socket);
      send(navn, "" + farve);
      String linje;
      // Login sends name and color, and the reply is pairs of number and text up to "-1". With
      // "ab" and "cd" this gives 0, ab, 1, cd, -1.
      do {
        linje = forbindelse.readLine();
        dokument.add(linje);
      } while (!"-1".equals(linje));
      // One more line follows the "-1": the next unique number, "2" in these tests.
      dokument.add(forbindelse.readLine());
    }

    void send(String... linjer) {
      for (String linje : linjer) {
        forbindelse.sendLine(linje);
      }
    }

    /**
     * Reads one line per expected value, in order.
     */
    void forvent(String... linjer) {
      for (String linje : linjer) {
        assertEquals(linje, forbindelse.readLine());
      }
    }
  }

  @BeforeEach
  void startServer() throws Exception {
    fil.getParentFile().mkdirs();
    Files.write(fil.toPath(), List.of("ab", "cd"));
    startServerIgen();
  }

  private void startServerIgen() throws Exception {
    PipedInputStream ind = new PipedInputStream();
    tastatur = new PipedOutputStream(ind);
    // A fresh pipe is needed for each start, because the server reads Enter from System.in.
    System.setIn(ind);
    serverTraad = new Thread(() -> new Server().koer(fil.getPath()));
    serverTraad.start();
  }

  @AfterEach
  void stopServer() throws Exception {
    for (Socket socket : sockets) {
      socket.close();
    }
    sockets.clear();
    // A test may have stopped the server already. Then no Enter is written and no join is needed.
    if (serverTraad.isAlive()) {
      tastatur.write('\n');
      tastatur.flush();
      serverTraad.join(20000);
    }
    assertFalse(serverTraad.isAlive());
  }

  /** Anna og Bo logget på, og hver har læst begges nyBruger. */
  private Klient[] annaOgBo() throws Exception {
    // Every new user gets nyBruger for each user logged on, including itself, and the users
    // already on get the newcomer's.
    Klient anna = new Klient("Anna", 1);
    anna.forvent("nyBruger", "Anna", "1");
    Klient bo = new Klient("Bo", 2);
    bo.forvent("nyBruger", "Anna", "1", "nyBruger", "Bo", "2");
    anna.forvent("nyBruger", "Bo", "2");
    return new Klient[] { anna, bo };
  }

  @Test
  void brugereLoggerPaaOgSerHinanden() throws Exception {
    Klient anna = new Klient("Anna", 1);
    assertEquals(List.of("0", "ab", "1", "cd", "-1", "2"), anna.dokument);
    anna.forvent("nyBruger", "Anna", "1");
    anna.send("beOmToken", "1");
    // The token answer is followed by a broadcast of paragraph 1 and user 0. Users get numbers in
    // logon order, so Anna is 0 and Bo is 1.
    anna.forvent("forespoerselsSvar", "givToken", "bruger optager afsnit", "1", "0");

    Klient bo = new Klient("Bo", 2);
    assertEquals(anna.dokument, bo.dokument);
    // A user who logs on later is told about existing locks before the list of users ends.
    bo.forvent("nyBruger", "Anna", "1", "bruger optager afsnit", "1", "0", "nyBruger", "Bo", "2");
    anna.forvent("nyBruger", "Bo", "2");
  }

  @Test
  void beOmTokensTreSvar() throws Exception {
    Klient[] k = annaOgBo();
    k[0].send("beOmToken", "0");
    k[0].forvent("forespoerselsSvar", "givToken", "bruger optager afsnit", "0", "0");
    k[1].forvent("bruger optager afsnit", "0", "0");
    k[1].send("beOmToken", "0", "beOmToken", "7");
    // A paragraph Anna holds is busy, and paragraph 7 does not exist.
    k[1].forvent("forespoerselsSvar", "optaget", "forespoerselsSvar", "forsvundet");
  }

  @Test
  void nyVersionNaarAlleGemmesVedEnterOgLaesesIgen() throws Exception {
    Klient[] k = annaOgBo();
    k[1].send("nyVersion", "uden afsnit"); // Bo optager intet, så intet ændres
    k[0].send("beOmToken", "0");
    k[0].forvent("forespoerselsSvar", "givToken", "bruger optager afsnit", "0", "0");
    k[1].forvent("bruger optager afsnit", "0", "0");
    k[0].send("nyVersion", "blåbær", "aflevereToken");
    for (Klient klient : k) {
      // Every client, the sender too, gets the new text, its paragraph number, and then the
      // release of paragraph 0.
      klient.forvent("nyVersion", "blåbær", "0", "frit", "0");
    }

    stopServer();
    assertEquals(List.of("blåbær", "cd"), Files.readAllLines(fil.toPath()));
    startServerIgen();
    // After a restart, the saved text is what a new client receives.
    assertEquals(List.of("0", "blåbær", "1", "cd", "-1", "2"), new Klient("Cai", 0).dokument);
  }

  @Test
  void joinOgSplitMedFejl() throws Exception {
    Klient anna = new Klient("Anna", 1);
    anna.forvent("nyBruger", "Anna", "1");
    // Join 1 fails because 1 is the last paragraph. Join 0 fails while paragraph 1 is held. Split
    // 1 fails while it is held, and split 9 fails because 9 does not exist.
    anna.send("joinAfsnit", "1", "beOmToken", "1", "joinAfsnit", "0", "splitAfsnit", "1", "1", "splitAfsnit", "9", "0");
    anna.forvent("forespoerselsSvar", "joinFejlede", "forespoerselsSvar", "givToken", "bruger optager afsnit", "1", "0",
        "forespoerselsSvar", "joinFejlede", "forespoerselsSvar", "splitFejlede", "forespoerselsSvar", "splitFejlede");
    // After the release, join 0 gives "abcd" and split 0 at 1 gives "a" and "bcd". Each success is
    // answered and then broadcast.
    anna.send("aflevereToken", "joinAfsnit", "0", "splitAfsnit", "0", "1");
    anna.forvent("frit", "0", "forespoerselsSvar", "joinLoekkes", "joinAfsnit", "0",
        "forespoerselsSvar", "splitLoekkes", "splitAfsnit", "0", "1");

    stopServer();
    assertEquals(List.of("a", "bcd"), Files.readAllLines(fil.toPath()));
  }

  @Test
  void quitOgAfbrudtForbindelseSletterBrugeren() throws Exception {
    Klient[] k = annaOgBo();
    k[1].send("beOmToken", "0");
    k[0].forvent("bruger optager afsnit", "0", "1");
    // ctsQuit is answered with quit. Closing the socket then frees Bo's paragraph, and the others
    // are told user 1 is gone.
    k[1].send("ctsQuit");
    k[1].forvent("forespoerselsSvar", "givToken", "bruger optager afsnit", "0", "1", "forespoerselsSvar", "quit");
    k[1].socket.close();
    k[0].forvent("frit", "1", "sletBruger", "1");
  }

  @Test
  void ukendtLinjeAfbryderKunDenKlient() throws Exception {
    Klient[] k = annaOgBo();
    // An unknown command closes only that client's connection. The other user is told, and the
    // server still answers Anna.
    k[1].send("hej");
    assertNull(k[1].forbindelse.readLine());
    k[0].forvent("sletBruger", "1");
    k[0].send("beOmToken", "0");
    k[0].forvent("forespoerselsSvar", "givToken", "bruger optager afsnit", "0", "0");
  }

  @Test
  void andenServerPaaOptagetPortFejler() throws Exception {
    // The first server already holds the port, so a second Server fails with this message.
    new Klient("Anna", 1); // venter til den første server lytter
    RuntimeException fejl = assertThrows(RuntimeException.class, () -> new Server().koer(fil.getPath()));
    assertEquals("!logonServer.isListening()", fejl.getMessage());
  }

  @Test
  void backupTagesEfterIntervalletOgSlettesVedStop() throws Exception {
    Klient anna = new Klient("Anna", 1);
    // Anna disconnects still holding paragraph 0, yet her edit is kept.
    anna.send("beOmToken", "0", "nyVersion", "ændret");
    anna.forvent("nyBruger", "Anna", "1", "forespoerselsSvar", "givToken", "bruger optager afsnit", "0", "0", "nyVersion");
    anna.socket.close();

    File autobaks = new File(Server.BACKUP_FILNAVN).getParentFile();
    // Polls once a second, at most BACKUP_INTERVAL + 15 rounds, until a file appears in the backup
    // folder.
    for (int sekunder = 0; autobaks.list() == null || autobaks.list().length == 0; sekunder++) {
      assertTrue(sekunder < Server.BACKUP_INTERVAL + 15, "ingen backup");
      Thread.sleep(1000);
    }
    assertEquals(List.of("ændret", "cd"), Files.readAllLines(autobaks.listFiles()[0].toPath()));

    // Stopping the server deletes the backups and saves the edited text to the document file.
    stopServer();
    assertEquals(0, autobaks.list().length);
    assertEquals(List.of("ændret", "cd"), Files.readAllLines(fil.toPath()));
  }
}
