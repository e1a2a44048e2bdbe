/*
 * Replacement for arcommon.net.LineServerThread from the outside library arcommon, which can't
 * be had. Written for this project from its callers, with only the members they call.
 */
package arcommon.net;

import arcommon.MyThread;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public abstract class LineServerThread extends MyThread {
  private ServerSocket serverSocket;

  public LineServerThread(int port) {
    try {
      serverSocket = new ServerSocket(port);
    }
    catch (IOException e) {
      System.out.println("Can't listen on port " + port + ": " + e.getMessage());
    }
  }

  protected abstract void onClientConnect(LineConnection connection);

  protected abstract void onStopListen();

  public boolean isListening() {
    return serverSocket != null;
  }

  /** Closes the server socket, which ends the loop. */
  public void close() {
    requestToStop();
    try {
      serverSocket.close();
    }
    catch (IOException e) {
    }
  }

  protected void doLoop() {
    Socket socket;
    try {
      socket = serverSocket.accept();
    }
    catch (IOException e) {
      requestToStop();
      return;
    }
    try {
      onClientConnect(new LineConnection(socket));
    }
    catch (IOException | RuntimeException e) {
      // Only this connection is dropped; the server goes on listening
      System.out.println("Connection dropped: " + e);
      try {
        socket.close();
      }
      catch (IOException e1) {
      }
    }
  }

  protected void afterLoop() {
    onStopListen();
  }
}
