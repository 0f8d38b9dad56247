package xf;

import android.view.View;

/**
 * One searchable setting: the control to scroll to, its label and the title of its section.
 */
public final class SearchItem {
    public final View anchor;
    public final String label;
    public final String section;
    public String key = "";

    public SearchItem(View anchor, String label, String section) {
        this.anchor = anchor;
        this.label = label;
        this.section = section;
    }
}
