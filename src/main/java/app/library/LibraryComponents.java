package app.library;

import android.content.Context;

import components.ComponentDefinition;
import components.DependencySpec;

import factories.ExtractorFactory;

import listeners.OnRowClickListener;

import versions.VersionExtractor;

public class LibraryComponents {
    /**
     * Holds only static factories, so it is never instantiated.
     */
    private LibraryComponents() {
    }

    public static ComponentDefinition createLibraryComponent(String libraryName, String version) {
        // The constructor throws on a null name or version, before any builder is created.
        LibraryVersion libraryVersion = new LibraryVersion(libraryName, version);
        ComponentDefinition.Builder builder = ComponentDefinition.builder(Library.class);
        builder.kind = 1;
        builder.factory = new OnRowClickListener(libraryVersion, 9);
        return builder.build();
    }

    public static ComponentDefinition createContextComponent(String libraryName, VersionExtractor extractor) {
        ComponentDefinition.Builder builder = ComponentDefinition.builder(Library.class);
        builder.kind = 1;
        // Only this component declares a dependency, on Context. The other gets its name and
        // version fixed at creation.
        builder.addDependency(DependencySpec.required(Context.class));
        builder.factory = new ExtractorFactory(9, libraryName, extractor);
        return builder.build();
    }
}
