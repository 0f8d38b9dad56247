/*
 * Manages the items excluded from print warnings and the on/off switch for those warnings.
 * onViewCreated sets up IgnoreAdapter and loads the ignored items from PrintWarningHelper into
 * ignoreItems. It then wires the clear-all button and restores the switch from shared preferences
 * before attaching the switch listener. Each ignored entry is a String array whose second element
 * is shown as the row text, and each row gets its own delete listener for that entry.
 * getIgnoreItems and goBack are static entry points that take the fragment as an argument.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.norrevik.fabi.R;
import app.config.PosSettings;
import com.norrevik.fabi.bussiness.orderchange.PrintWarningHelper;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.area.manage.table.SwitchCheckListener;

import java.util.ArrayList;
import com.norrevik.fabi.util.PosHelper;

/**
 * Print Warning Ignore Fragment - Manage ignored items for print warning
 * Shows list of items that don't trigger warnings when missed
 */
public class PrintWarningIgnoreFragment extends BaseFragment {

    private static final String TAG = "PrintWarningIgnoreFragment";

    private ListView       ignoreList;
    private TextView       emptyText;
    private Button         clearAllButton;
    private SwitchCompat   enabledSwitch;
    private IgnoreAdapter  adapter;

    /**
     * Backing list for IgnoreAdapter. loadIgnoreItems refills it in place and getIgnoreItems
     * returns it directly, so changes made through that reference need notifyDataSetChanged before
     * they show.
     */
    private final ArrayList<String[]> ignoreItems = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_print_warning_ignore;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        ignoreList     = root.findViewById(R.id.lv_ignore_items);
        emptyText      = root.findViewById(R.id.tv_ignore_empty);
        clearAllButton = root.findViewById(R.id.btn_clear_all_ignore);
        enabledSwitch  = root.findViewById(R.id.switch_warning_enabled);

        TextView headerText = root.findViewById(R.id.header_text);
        if (headerText != null) {
            headerText.setText(R.string.print_warning_ignore_title);
        }

        View backBtn = root.findViewById(R.id.btn_icon1);
        if (backBtn != null) {
            PosSettings posSettings = PosHelper.settings();
            if (posSettings.isPosMini() || (posSettings.isDeviceTypeTwo() && posSettings.isEnableUiPhone())) {
                backBtn.setVisibility(View.VISIBLE);
                backBtn.setOnClickListener(new PrintWarningClickListener(this, 1));
            } else {
                backBtn.setVisibility(View.GONE);
            }
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        adapter = new IgnoreAdapter();
        ignoreList.setAdapter(adapter);

        // Load ignore items
        loadIgnoreItems();

        // Clear all
        clearAllButton.setOnClickListener(new PrintWarningClickListener(this, 0));

        // Setup switch
        if (enabledSwitch != null) {
            // Defaults to enabled: the switch is on when the preference was never written or when
            // reading it throws.
            boolean enabled = true;
            try {
                SharedPreferences prefs = getContext()
                        .getSharedPreferences("PrintWarningPref", Context.MODE_PRIVATE);
                enabled = prefs.getBoolean("PRINT_WARNING_ENABLED", true);
            } catch (Exception ignored) {}
            enabledSwitch.setChecked(enabled);
            // The listener is attached after setChecked, so restoring the saved state does not
            // trigger it.
            enabledSwitch.setOnCheckedChangeListener(new SwitchCheckListener(this, 4));
        }
    }

    /**
     * Can be called again to refresh. It clears and refills the list, then toggles the empty text
     * and the list so that only one is visible. Any exception is swallowed, and the steps after
     * the failing one are skipped.
     */
    public final void loadIgnoreItems() {
        try {
            ignoreItems.clear();
            ignoreItems.addAll(PrintWarningHelper.loadIgnoredItems(getContext()));
            adapter.notifyDataSetChanged();

            emptyText.setVisibility(ignoreItems.isEmpty() ? View.VISIBLE : View.GONE);
            ignoreList.setVisibility(ignoreItems.isEmpty() ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Adapter that reuses row views, finding their children by tag.
     */
    public class IgnoreAdapter extends BaseAdapter {
        /**
         * Reference to the enclosing fragment, reachable by code that holds the adapter instance.
         */
        final PrintWarningIgnoreFragment fragment = PrintWarningIgnoreFragment.this;

        @Override
        public int getCount() {
            return ignoreItems.size();
        }

        @Override
        public Object getItem(int position) {
            return ignoreItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they are not stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout container;
            TextView itemNameText;
            ImageView btnDelete;

            // Create views programmatically
            if (convertView == null) {
                // Create container
                container = new LinearLayout(getContext());
                container.setOrientation(LinearLayout.HORIZONTAL);
                int padding = (int) getResources().getDimension(R.dimen.standard_margin);
                container.setPadding(padding, padding, padding, padding);

                // Create item name text
                itemNameText = new TextView(getContext());
                // Zero width with weight 1 lets the name take all the width left after the
                // fixed-size delete icon.
                itemNameText.setLayoutParams(new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f
                ));
                itemNameText.setTextSize(15f);
                itemNameText.setTag("tvName");

                // Create delete button
                btnDelete = new ImageView(getContext());
                int imgSize = (int) getResources().getDimension(R.dimen.standard_margin_double_25);
                btnDelete.setLayoutParams(new LinearLayout.LayoutParams(imgSize, imgSize));
                btnDelete.setImageResource(R.drawable.ic_clear_cart);
                btnDelete.setTag("btnDelete");

                container.addView(itemNameText);
                container.addView(btnDelete);

                convertView = container;
            } else {
                container = (LinearLayout) convertView;
                itemNameText = (TextView) container.findViewWithTag("tvName");
                btnDelete = (ImageView) container.findViewWithTag("btnDelete");
            }

            // Index 1 of the entry is shown as the name, so each entry needs at least two
            // elements.
            final String[] ignoreItem = ignoreItems.get(position);

            // Display the item name
            itemNameText.setText(ignoreItem[1]);

            // Delete button
            btnDelete.setOnClickListener(new PrinterDeleteListener(this, ignoreItem));

            return convertView;
        }
    }
    /**
     * Returns the live list, not a copy.
     */
    public static ArrayList getIgnoreItems(PrintWarningIgnoreFragment fragment) {
        return fragment.ignoreItems;
    }

    public static void goBack(PrintWarningIgnoreFragment fragment) {
        fragment.activity.onBackPressed();
    }


}
