/*
 * Holds a shared set of Library entries and hands out a read-only view of it.
 */
package app.library;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LibraryStore {
    public static volatile LibraryStore instance = null;
    public final HashSet libraries = new HashSet();

    public LibraryStore() {
    }

    public final Set<Library> getLibraries() {
        Set<Library> unmodifiableSet;
        HashSet hashSet = this.libraries;
        synchronized (hashSet) {
            // The view wraps the live set rather than copying it, so later additions show through
            // it; only creating the view happens under the lock.
            unmodifiableSet = Collections.unmodifiableSet(hashSet);
        }
        return unmodifiableSet;
    }
}
