/*
 * Outcome of a handshake check: either matched or not matched.
 */
package websocket;

public enum HandshakeMatchResult {
    MATCHED, NOT_MATCHED
}
