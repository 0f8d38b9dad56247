/*
 * Drives the settings screen search. setUp creates a SearchTooltip, lets the caller register
 * searchable rows through addSearchItem, prepares it, builds a results popup and attaches a
 * SearchTextWatcher to the input. showResults fills and opens the popup. Picking a result clears
 * the query, hides the keyboard and, after a delay, scrolls the NestedScrollView so the chosen
 * anchor view sits near the top. The highlighter and popup fields stay null until setUp completes.
 */
package com.norrevik.fabi.fragment.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.promotion.holder.ClickDispatcher;
import ah.CrashTask;
import com.norrevik.fabi.R;
import com.norrevik.fabi.util.KeyboardUtils;
import de.SearchResultAdapter;
import mg.SearchTooltip;
import xf.SearchItem;

import java.util.List;
import java.util.Objects;

public class SettingSearchHelper {

    private static final String TAG = "SettingSearchHelper";

    private final Activity activity;
    private final EditText searchInput;
    private final ImageView searchIcon;
    private final NestedScrollView scrollView;

    /**
     * Null until setUp runs, so addSearchItem drops any item registered earlier.
     */
    private SearchTooltip highlighter;

    // Popup
    private PopupWindow popup;
    private View popupView;
    private RecyclerView resultList;
    private TextView emptyView;
    private SearchResultAdapter resultAdapter;

    public SettingSearchHelper(Activity activity, EditText searchInput, ImageView searchIcon, NestedScrollView scrollView) {
        this.activity = activity;
        this.searchInput = searchInput;
        this.searchIcon = searchIcon;
        this.scrollView = scrollView;
    }

    /**
     * Returns early when the input or scroll view is null, leaving the highlighter and popup null.
     * The callback runs after the highlighter exists and before prepare(), so its addSearchItem
     * calls take effect.
     */
    public final void setUp(SettingNewFragmentRunnable buildSearchIndex) {
        // Check if views are initialized - if not, don't set up search
        if (searchInput == null || scrollView == null) {
            return;
        }

        highlighter = new SearchTooltip();

        // Build search index via callback (fragment needs to register items)
        buildSearchIndex.run();
        highlighter.prepare();

        // Popup
        popupView = LayoutInflater.from(activity).inflate(R.layout.popup_setting_search, null);
        resultList = popupView.findViewById(R.id.recycler_search_results);
        emptyView = popupView.findViewById(R.id.text_empty);
        emptyView.setText(R.string.setting_search_empty);

        resultAdapter = new SearchResultAdapter(activity, item -> onResultSelected(this, item));
        resultList.setLayoutManager(new LinearLayoutManager(activity));
        resultList.setAdapter(resultAdapter);

        // Non-focusable, so typing stays in searchInput while results are open;
        // INPUT_METHOD_NEEDED lets the popup sit alongside the keyboard.
        popup = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                false);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setFocusable(false);
        popup.setOutsideTouchable(true);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        searchIcon.setOnClickListener(new ClickDispatcher(this, 23));

        searchInput.addTextChangedListener(new SearchTextWatcher(this));
    }

    /**
     * The popup is dismissed even for a null item.
     */
    public static void onResultSelected(SettingSearchHelper helper, SearchItem item) {
        Objects.toString(item != null ? item.anchor : "null");
        helper.dismissPopup();
        // Scroll to the target view only when it exists; otherwise just dismiss popup
        if (item == null || item.anchor == null || helper.scrollView == null) return;
        helper.searchInput.setText("");
        KeyboardUtils.hideKeyboard(helper.activity, helper.searchInput);
        // Wait for layout to settle after the popup is dismissed
        helper.scrollView.postDelayed(new CrashTask(15, helper, item), 80);
    }

    /**
     * Example: target at screen y 900, scroll view at 200, scrollY 300 gives content y 1000. A 48
     * px target at density 2 gives offset max(24, 48) = 48, so desiredScrollY is 952 before
     * clamping.
     */
    public static void scrollToResult(SettingSearchHelper helper, SearchItem item) {
        View target = item.anchor;
        NestedScrollView sv = helper.scrollView;
        int[] targetLoc = new int[2];
        int[] svLoc = new int[2];
        target.getLocationOnScreen(targetLoc);
        sv.getLocationOnScreen(svLoc);
        int relativeY = targetLoc[1] - svLoc[1];

        // Target position in the scrolled content = relativeY + scrollY
        int targetInViewport = relativeY + sv.getScrollY();
        int viewportH = sv.getHeight();
        // At least 24 dp rounded to pixels, or half the target's height if that is larger.
        int offset = Math.max(target.getHeight() / 2, (int) (24 * helper.activity.getResources().getDisplayMetrics().density + 0.5F));
        // Want target positioned offset px from top (visible, with small padding)
        int desiredScrollY = Math.max(0, targetInViewport - offset);

        // Clamp to max scrollable range
        int maxScroll = Math.max(0,
                (sv.getChildCount() == 0 ? sv.getHeight() : sv.getChildAt(0).getHeight())
                        - viewportH);
        // With no child, the height minus the viewport is 0, so maxScroll is 0 and the view does
        // not scroll.
        desiredScrollY = Math.min(desiredScrollY, maxScroll);

        int dy = desiredScrollY - sv.getScrollY();
        // Also resets any horizontal scroll to 0.
        int dxNoop = 0 - sv.getScrollX();
        sv.smoothScrollBy(dxNoop, dy);

        // A second task gets the target view 250 ms later, after the smooth scroll has had time to
        // move.
        sv.postDelayed(new CrashTask(16, helper, target), 250);
    }

    /**
     * Setting the text also notifies the attached text watcher before the popup is dismissed.
     */
    public static void clearSearch(SettingSearchHelper helper) {
        helper.searchInput.setText("");
        helper.dismissPopup();
    }

    public static ImageView getSearchIcon(SettingSearchHelper helper) {
        return helper.searchIcon;
    }

    public static SearchTooltip getHighlighter(SettingSearchHelper helper) {
        return helper.highlighter;
    }

    /**
     * Returns before touching items if setUp did not build the popup; otherwise items must be
     * non-null. An empty list shows the empty-state text instead of the list.
     */
    public static void showResults(SettingSearchHelper helper, List items) {
        if (helper.popup == null || helper.resultAdapter == null) return;
        helper.resultAdapter.setItems(items);
        if (items.isEmpty()) {
            helper.resultList.setVisibility(View.GONE);
            helper.emptyView.setVisibility(View.VISIBLE);
        } else {
            helper.resultList.setVisibility(View.VISIBLE);
            helper.emptyView.setVisibility(View.GONE);
        }
        // Only on first show is the popup sized to the setting_search_card width and anchored
        // under it; if that view is missing, the popup stays hidden.
        if (!helper.popup.isShowing()) {
            View anchor = helper.activity.findViewById(R.id.setting_search_card);
            if (anchor != null) {
                helper.popup.setWidth(anchor.getWidth());
                helper.popup.showAsDropDown(anchor, 0, 0);
            }
        }
    }

    public final void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public final void addSearchItem(Context ctx, int labelRes, int sectionRes, View target) {
        if (highlighter == null) return;
        highlighter.addItem(ctx, labelRes, sectionRes, target);
    }

}
