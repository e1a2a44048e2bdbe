/*
 * Replacement for arcommon.MyThread from the outside library arcommon, which can't be had.
 * Written for this project from its callers, with only the members they call.
 */
package arcommon;

public abstract class MyThread extends Thread {
  private volatile boolean stopRequested = false;

  protected abstract void doLoop();

  protected void afterLoop() {
  }

  /** Calls doLoop until requestToStop, then afterLoop once, also when doLoop throws. */
  public void run() {
    try {
      while (!stopRequested) {
        doLoop();
      }
    }
    catch (RuntimeException e) {
      e.printStackTrace();
    }
    finally {
      afterLoop();
    }
  }

  public void requestToStop() {
    stopRequested = true;
  }

  public void blockUntilStoppedWithTimeout() {
    try {
      join(5000);
    }
    catch (InterruptedException e) {
    }
  }
}
