package mg;

import android.content.Context;
import android.view.View;

import com.norrevik.fabi.util.TextNormalizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import xf.SearchItem;

/**
 * Search index of the settings page. Controls are registered with their label and section, prepare
 * builds the lower-case, accent-free keys, and search matches every word of the query.
 */
public final class SearchTooltip {
    private final ArrayList<SearchItem> items = new ArrayList<>();

    /** A null target is skipped, so a control missing from the current layout is not offered. */
    public void addItem(Context ctx, int labelRes, int sectionRes, View target) {
        if (target != null) {
            items.add(new SearchItem(target, ctx.getString(labelRes), ctx.getString(sectionRes)));
        }
    }

    public void prepare() {
        for (SearchItem item : items) {
            item.key = normalize(item.label + " " + item.section);
        }
    }

    public List<SearchItem> search(String query) {
        ArrayList<SearchItem> result = new ArrayList<>();
        String[] words = normalize(query).trim().split("\\s+");
        for (SearchItem item : items) {
            boolean match = true;
            for (String word : words) {
                match &= item.key.contains(word);
            }
            if (match) {
                result.add(item);
            }
        }
        return result;
    }

    private static String normalize(String text) {
        return TextNormalizer.removeDiacritics(text == null ? "" : text).toLowerCase(Locale.ROOT);
    }
}
