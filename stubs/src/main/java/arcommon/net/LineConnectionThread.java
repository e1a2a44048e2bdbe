/*
 * Replacement for arcommon.net.LineConnectionThread from the outside library arcommon, which
 * can't be had. Written for this project from its callers, with only the members they call.
 */
package arcommon.net;

import arcommon.MyThread;
import arcommon.StringUtil;

public abstract class LineConnectionThread extends MyThread {
  private final LineConnection connection;

  public LineConnectionThread(LineConnection connection) {
    this.connection = connection;
  }

  protected abstract void onReadLine(String line) throws LineConnectionDisconnectException;

  protected abstract void onDisconnect();

  protected void doLoop() {
    try {
      onReadLine(readLine());
    }
    catch (LineConnectionDisconnectException e) {
      requestToStop();
    }
  }

  /** Runs once, when the connection ends or onReadLine throws. */
  protected void afterLoop() {
    connection.close();
    onDisconnect();
  }

  public String readLine() throws LineConnectionDisconnectException {
    String line = connection.readLine();
    if (line == null) {
      throw new LineConnectionDisconnectException();
    }
    return line;
  }

  public int readNumber() throws LineConnectionDisconnectException {
    return StringUtil.stringToInt(readLine());
  }

  public void sendLine(String line) {
    connection.sendLine(line);
  }

  public void sendNumber(int number) {
    sendLine("" + number);
  }

  public LineConnection getLineConnection() {
    return connection;
  }
}
