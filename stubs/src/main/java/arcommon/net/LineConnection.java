/*
 * Replacement for arcommon.net.LineConnection from the outside library arcommon, which can't be
 * had. Written for this project from its callers: one socket, one UTF-8 line per value.
 */
package arcommon.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class LineConnection {
  private final Socket socket;
  private final BufferedReader reader;
  private final Writer writer;

  public LineConnection(Socket socket) throws IOException {
    this.socket = socket;
    reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
    writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
  }

  /** The next line, or null once the connection is closed. */
  public String readLine() {
    try {
      return reader.readLine();
    }
    catch (IOException e) {
      return null;
    }
  }

  /** Several threads may send at once; a closed connection is noticed by its reader. */
  public synchronized void sendLine(String line) {
    try {
      writer.write(line + "\n");
      writer.flush();
    }
    catch (IOException e) {
    }
  }

  public void close() {
    try {
      socket.close();
    }
    catch (IOException e) {
    }
  }
}
