package app.library;

/**
 * Supplies the "name/version" description of the libraries in use.
 */
public interface VersionProvider {
    String getDescription();
}
