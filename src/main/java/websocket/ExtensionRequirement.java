/*
 * Extension requirement levels: none, one-way or two-way.
 */
package websocket;

public enum ExtensionRequirement {
    NONE, ONEWAY, TWOWAY
}
