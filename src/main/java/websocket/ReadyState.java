package websocket;

/**
 * Enum which just represents the ready state of a connection.
 *
 */
public enum ReadyState {
    NOT_YET_CONNECTED, OPEN, CLOSING, CLOSED
}
