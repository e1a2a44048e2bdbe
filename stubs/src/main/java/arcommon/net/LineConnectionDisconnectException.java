/*
 * Replacement for arcommon.net.LineConnectionDisconnectException from the outside library
 * arcommon, which can't be had. Written for this project from its callers.
 */
package arcommon.net;

public class LineConnectionDisconnectException extends Exception {
}
