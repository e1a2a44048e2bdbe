/*
 * Tests Dokument, a text held as numbered paragraphs. Each test writes lines to a file in a fresh
 * JUnit temp folder, loads it as a Dokument, and then checks saving, split, join, locking of
 * paragraphs, and sending over a socket. The expected strings show how toString joins paragraphs
 * with newlines.
 */
package renrifen.faelles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import arcommon.net.LineConnection;
import arcommon.net.LineConnectionThread;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DokumentTest {
  @TempDir
  Path mappe;

  /**
   * Each argument becomes one line of dok.txt. The second constructor argument false means a
   * missing file makes the constructor throw (see manglendeFil).
   */
  private Dokument dokument(String... linjer) throws Exception {
    Path fil = mappe.resolve("dok.txt");
    Files.write(fil, List.of(linjer));
    return new Dokument(fil.toString(), false);
  }

  @Test
  void filRundtur() throws Exception {
    Dokument dok = dokument("første", "anden");
    assertFalse(dok.isChanged());
    dok.opdaterAfsnit(1, "ændret");
    dok.gem();
    // Loading the same path again proves that gem wrote the edit to disk. No newline follows the
    // last paragraph.
    assertEquals("første\nændret", new Dokument(mappe.resolve("dok.txt").toString(), false).toString());
  }

  @Test
  void manglendeFil() {
    String fil = new File(mappe.toFile(), "mangler.txt").getPath();
    Dokument dok = new Dokument(fil, true);
    // With true, a missing file is accepted. Paragraph number 0 then reads as empty, and the
    // document counts as changed from the start.
    assertEquals("", dok.hentAfsnitMedUnikNr(0));
    assertTrue(dok.isChanged());
    assertThrows(RuntimeException.class, () -> new Dokument(fil, false));
  }

  @Test
  void splitVedPositionNegativOgEfterSlutningen() throws Exception {
    Dokument dok = dokument("abcdef", "xy", "z");
    // Paragraphs 0, 1 and 2 start as "abcdef", "xy" and "z". A negative position splits "xy"
    // before its first char, leaving an empty part. Position 9 on "z" splits after its end. The
    // new half of paragraph 0 ("ef") gets the next free number, 3.
    dok.splitAfsnit(0, 4);
    dok.splitAfsnit(1, -3);
    dok.splitAfsnit(2, 9);
    assertEquals("abcd\nef\n\nxy\nz\n", dok.toString());
    assertEquals("ef", dok.hentAfsnitMedUnikNr(3));
  }

  @Test
  void joinAfvisesVedSidsteAfsnitOgVedOptagetAfsnit() throws Exception {
    Dokument dok = dokument("ab", "cd", "ef");
    // Paragraph 2 is the last one, so there is nothing to join onto it.
    assertFalse(dok.joinAfsnit(2));
    dok.soegUnikNr(1).optagHvisFri();
    // With paragraph 1 occupied, joining 0 (which would take in 1) fails, and so does joining 1
    // itself. Paragraph 7 does not exist.
    assertFalse(dok.joinAfsnit(0));
    assertFalse(dok.joinAfsnit(1));
    assertFalse(dok.joinAfsnit(7));
    // Failed joins must leave the changed flag false.
    assertFalse(dok.isChanged());
    dok.soegUnikNr(1).forladAfsnit();
    assertTrue(dok.joinAfsnit(0));
    assertTrue(dok.isChanged());
    assertEquals("abcd\nef", dok.toString());
  }

  @Test
  void spaerAfsnitsTreSvar() throws Exception {
    Dokument dok = dokument("ab");
    // The first lock gives the token. A second lock on the same paragraph reports it busy, and an
    // unknown number reports it gone.
    assertEquals(Dokument.SpaerAfsnit.GIV_TOKEN, dok.spaerAfsnit(0));
    assertEquals(Dokument.SpaerAfsnit.OPTAGET, dok.spaerAfsnit(0));
    assertEquals(Dokument.SpaerAfsnit.FORSVUNDET, dok.spaerAfsnit(5));
  }

  @Test
  void optagAfsnitFrigiverDetForrige() throws Exception {
    Dokument dok = dokument("ab", "cd");
    Bruger bruger = new Bruger("Eva", 1);
    dok.spaerAfsnit(0);
    // A user holds one paragraph at a time, so occupying paragraph 1 frees paragraph 0.
    bruger.optagAfsnit(dok.soegUnikNr(0));
    dok.spaerAfsnit(1);
    bruger.optagAfsnit(dok.soegUnikNr(1));
    assertFalse(dok.soegUnikNr(0).erOptaget());
    assertTrue(dok.soegUnikNr(1).erOptaget());
  }

  @Test
  void dokumentOgBrugerOverForbindelse() throws Exception {
    Dokument dok = dokument("ab", "cd");
    dok.joinAfsnit(0);
    // Port 0 lets the system pick a free port. The client socket is opened before accept, so
    // accept returns at once with the other end.
    try (ServerSocket server = new ServerSocket(0);
         Socket ud = new Socket("localhost", server.getLocalPort());
         Socket ind = server.accept()) {
      LineConnection afsender = new LineConnection(ud);
      LineConnection modtager = new LineConnection(ind);
      // All sends finish before any read, because the socket buffers hold these few lines.
      dok.sendDokumentTilForbindelse(afsender);
      new Bruger("Eva", 3).sendTilForbindelse(afsender);
      // This color is one past the last entry of Constant.farver. The receiver gets 0 back for it.
      new Bruger("Bo", Constant.farver.length).sendTilForbindelse(afsender);

      Dokument kopi = new Dokument();
      // The thread is never started here. It only serves as a reader of the connection.
      kopi.hentDokumentFraForbindelse(new LineConnectionThread(modtager) {
        protected void onReadLine(String linje) {
        }

        protected void onDisconnect() {
        }
      });
      // The join made earlier merged "ab" and "cd" into paragraph 0.
      assertEquals("abcd", kopi.hentAfsnitMedUnikNr(0));
      // Tælleren følger med, så et nyt afsnit får nummer 2 ligesom i originalen
      kopi.splitAfsnit(0, 2);
      assertNotNull(kopi.soegUnikNr(2));

      // A NY_BRUGER line comes before each user and must be read before the Bruger constructor
      // reads the rest.
      assertEquals(Constant.NY_BRUGER, modtager.readLine());
      Bruger eva = new Bruger(modtager);
      assertEquals("Eva", eva.getNavn());
      assertEquals(3, eva.getFarve());
      assertEquals(Constant.NY_BRUGER, modtager.readLine());
      assertEquals(0, new Bruger(modtager).getFarve());
    }
  }
}
