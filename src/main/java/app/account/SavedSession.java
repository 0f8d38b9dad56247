/*
 * Adds nothing to UserSession; the session loaders deserialize into it.
 */
package app.account;

public class SavedSession extends UserSession {
}
