/*
 * The side a connection endpoint acts as: client or server.
 */
package websocket;

public enum Role {
    CLIENT, SERVER
}
