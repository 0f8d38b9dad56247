/*
 * Produces a space-separated "name/version" description from a fixed set of Library captured at
 * construction, then appends whatever the shared LibraryStore holds at the moment getDescription
 * is called.
 */
package app.library;

import java.util.Iterator;
import java.util.Set;

public class LibrarySet implements VersionProvider {
    public final String description;
    public final LibraryStore store;

    public LibrarySet(Set<Library> set, LibraryStore libraryStore) {
        this.description = formatVersions(set);
        this.store = libraryStore;
    }

    /** Joins the entries as "name/version" separated by spaces. */
    public static String formatVersions(Set<Library> set) {
        // Example: entries a/1 and b/2 give "a/1 b/2", in the set's iteration order; an empty set
        // gives an empty string, since a space is added only when another entry follows.
        StringBuilder sb = new StringBuilder();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Library library = (Library) it.next();
            sb.append(library.libraryName());
            sb.append('/');
            sb.append(library.version());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    public final String getDescription() {
        String str = this.description;
        LibraryStore libraryStore = this.store;
        // With an empty store the fixed part is returned as is, so no trailing space appears.
        if (libraryStore.getLibraries().isEmpty()) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append(" ");
        sb.append(formatVersions(libraryStore.getLibraries()));
        return sb.toString();
    }
}
