package websocket;

/**
 * Frame opcodes. CONTINUOUS marks a continuation frame.
 */
public enum Opcode {
    CONTINUOUS,
    TEXT,
    BINARY,
    PING,
    PONG,
    CLOSING
}
