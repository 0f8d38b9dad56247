package app.library;

import android.content.Context;

/**
 * Reads a library version from the context, for components created from a context.
 */
public interface VersionExtractor {
    String extract(Context context);
}
