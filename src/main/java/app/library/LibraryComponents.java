/*
 * Builds Firebase components that each add one Library to the container's set of Library. The
 * first fixes the name and version up front; the second reads the version from the Context through
 * a VersionExtractor when the factory runs.
 */
package app.library;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public class LibraryComponents {
    private LibraryComponents() {
    }

    public static Component<Library> createLibraryComponent(String libraryName, String version) {
        // Built eagerly, so a null name or version throws here rather than when the container
        // resolves the component.
        LibraryVersion libraryVersion = new LibraryVersion(libraryName, version);
        Component.Builder<Library> builder = Component.intoSetBuilder(Library.class);
        builder.factory(container -> libraryVersion);
        return builder.build();
    }

    public static Component<Library> createContextComponent(String libraryName, VersionExtractor extractor) {
        Component.Builder<Library> builder = Component.intoSetBuilder(Library.class);
        builder.add(Dependency.required(Context.class));
        builder.factory(container -> new LibraryVersion(libraryName, extractor.extract(container.get(Context.class))));
        return builder.build();
    }
}
