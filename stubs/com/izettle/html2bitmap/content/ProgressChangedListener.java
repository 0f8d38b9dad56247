// Stand-in for html2bitmap (com.izettle.html2bitmap; not served by any registry), written from its
// callers: told when the content has finished loading.
package com.izettle.html2bitmap.content;

public interface ProgressChangedListener {
    void progressChanged();
}
