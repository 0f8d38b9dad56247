package app.library;

/**
 * A library name with its version, as listed in a LibrarySet description.
 */
public abstract class Library {
    public abstract String libraryName();

    public abstract String version();
}
