/*
 * Dialog for setting an item's price for one sales source, plus optional prices for time frames
 * within that source. The caller passes the prices already configured, the price to edit (or null
 * to create one) and a listener whose fragment owns the source list. onViewCreated builds the
 * choosable sources without the ones already priced, then either prefills from the edited price or
 * starts a new ItemPrice. Picking a source or typing a price calls updatePriceSummary, which shows
 * the description and time-frame list only once both are present. saveConfiguration validates,
 * writes into priceItem, then refreshes or appends to the owner's list and closes.
 */
package com.norrevik.fabi.fragment.menumanage.itemmanage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.FragmentHost;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.item.PriceTimeAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.item.ItemPrice;
import com.norrevik.fabi.model.item.TimeSalePrice;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;
import app.config.PosSettings;
import channel.AgData;

import java.util.ArrayList;

public class ItemPriceBySourceFragment extends BaseDialogFragment {
    private View rootView;
    private TextView headerText, settingsButton;
    private ImageView backButton;
    private View moreConfigurationButton;
    private TextView sourceText;
    private EditText priceInput;
    private RecyclerView timeFrameRecycler;
    private PriceTimeAdapter priceAdapter;
    private TextView descriptionText;

    /**
     * Declared as the callback type but cast to CreateItemManageAdapterListener in
     * saveConfiguration, which is the type newInstance takes.
     */
    private CreateItemManageAdapterCallback callback;
    /**
     * Null from the caller means create. onViewCreated then replaces it with a new ItemPrice, so
     * it is non-null after the view exists.
     */
    private ItemPrice priceItem;

    private String sourceId;
    private ArrayList<AgData> sourceList = new ArrayList<>();
    private ArrayList<ItemPrice> existingPrices = new ArrayList<>();
    /**
     * The same list object is bound to priceAdapter and handed to priceItem on save, so both see
     * later changes to it.
     */
    private ArrayList<TimeSalePrice> timeFrames = new ArrayList<>();

    private String sourceName;
    private View titleLayout;

    /**
     * Set in onViewCreated from whether a price was passed in, and picks the save path.
     */
    private boolean editMode = false;
    private PosSettings settings6;

    /**
     * Sources are matched by display name because all menu entries share id 0. If two sources
     * share a name the last one wins. If none match, the label changes but sourceId and sourceName
     * keep their old values.
     */
    public static void onSourceSelected(ItemPriceBySourceFragment fragment, MenuItem menuItem) {
        fragment.sourceText.setText(menuItem.getTitle());
        String title = String.valueOf(menuItem.getTitle());
        for (AgData source : fragment.sourceList) {
            if (title.equals(source.getSourceName())) {
                fragment.sourceId = source.getSourceId();
                fragment.sourceName = source.getSourceName();
            }
        }
        fragment.updatePriceSummary();
    }

    /**
     * Only sources whose active flag is exactly 1 are listed, in sourceList order, anchored above
     * the source label.
     */
    public static void showSourceMenu(ItemPriceBySourceFragment fragment) {
        PopupMenu popupMenu = new PopupMenu(fragment.activity, fragment.sourceText, Gravity.TOP);
        for (AgData source : fragment.sourceList) {
            if (source.getActive() == 1) {
                popupMenu.getMenu().add(0, 0, 0, source.getSourceName());
            }
        }
        popupMenu.setOnMenuItemClickListener(new FragmentHost(fragment, 28));
        popupMenu.show();
    }

    /**
     * The source is checked before the price, so with both empty only the source message shows.
     * Each message is the field name, a space, then the not-empty text.
     */
    public static void saveConfiguration(ItemPriceBySourceFragment fragment) {
        String priceStr = fragment.priceInput.getText().toString();
        if (TextUtils.isEmpty(fragment.sourceName)) {
            ToastUtil.showToastText(fragment.getResources().getString(R.string.source) + " "
                    + fragment.getResources().getString(R.string.not_empty));
            return;
        }
        if (TextUtils.isEmpty(priceStr)) {
            ToastUtil.showToastText(fragment.getResources().getString(R.string.price) + " "
                    + fragment.getResources().getString(R.string.not_empty));
            return;
        }
        fragment.priceItem.setPrice(CurrencyFormat.parseCurrencyAmount(priceStr));
        fragment.priceItem.setSourceId(fragment.sourceId);
        fragment.priceItem.setPriceTimes(fragment.timeFrames);
        // When editing, the passed-in price object is changed in place, so the owner's list is
        // only refreshed. When creating, the new object is appended first and then refreshed.
        if (fragment.editMode) {
            CreateItemManageFragment.getSourceAdapter(((CreateItemManageAdapterListener) fragment.callback).fragment)
                    .notifyDataSetChanged();
        } else {
            CreateItemManageAdapterListener listener = (CreateItemManageAdapterListener) fragment.callback;
            CreateItemManageFragment.getSourceList(listener.fragment).add(fragment.priceItem);
            CreateItemManageFragment.getSourceAdapter(listener.fragment).notifyDataSetChanged();
        }
        fragment.dismiss();
    }

    /**
     * Returns the same time-frame list, not a copy, without its element type.
     */
    public static ArrayList getTimeFrames(ItemPriceBySourceFragment fragment) {
        return fragment.timeFrames;
    }

    public static PriceTimeAdapter getPriceAdapter(ItemPriceBySourceFragment fragment) {
        return fragment.priceAdapter;
    }

    public static ItemPriceBySourceFragment newInstance(ArrayList<ItemPrice> existingPrices, ItemPrice itemPrice, CreateItemManageAdapterListener callback) {
        ItemPriceBySourceFragment itemPriceBySourceFragment = new ItemPriceBySourceFragment();
        itemPriceBySourceFragment.priceItem = itemPrice;
        itemPriceBySourceFragment.callback = callback;
        itemPriceBySourceFragment.existingPrices = existingPrices;
        return itemPriceBySourceFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here because onCreateView needs the settings before the view exists.
        settings6 = PosHelper.settings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (settings6.isPosMini()) {
            rootView = inflater.inflate(R.layout.fragment_item_price_by_source, null);
        } else {
            rootView = inflater.inflate(R.layout.fragment_item_price_by_source, null);
        }
        headerText = rootView.findViewById(R.id.header_text);
        backButton = rootView.findViewById(R.id.btn_icon1);

        settingsButton = rootView.findViewById(R.id.setting_more);
        contentView = rootView.findViewById(R.id.parent);
        moreConfigurationButton = rootView.findViewById(R.id.more_configuration);

        sourceText = rootView.findViewById(R.id.source);
        priceInput = rootView.findViewById(R.id.price);
        timeFrameRecycler = rootView.findViewById(R.id.list_price_by_time);
        timeFrameRecycler.setLayoutManager(new LinearLayoutManager(activity));
        titleLayout = rootView.findViewById(R.id.layout_title);
        // The field is formatted by PosHelper, and its text is later read back with
        // CurrencyFormat.parseCurrencyAmount.
        PosHelper.formatAmountInput(priceInput);

        descriptionText = rootView.findViewById(R.id.des);
        // Touch handling is attached to the parent container found just above.
        hookTouchListeners(contentView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The adapter is bound to timeFrames before the edit prefill fills that list.
        priceAdapter = new PriceTimeAdapter(activity , timeFrames, new ItemPriceBySourceItemListener(this));
        timeFrameRecycler.setAdapter(priceAdapter);
        priceAdapter.notifyDataSetChanged();
        headerText.setText(activity.getString(R.string.configure_pricing_by_source));

        ArrayList<AgData> sources = App.getInstance().getPosStore().getTaxes();
        sourceList.clear();
        // Drops every source that already has a price. After a removal i is stepped back so the
        // element that shifted into slot i is checked too: with sources A, B, C and an existing
        // price for B, B is removed at i = 1, i returns to 0, and the loop goes on with C at i =
        // 1.
        if (existingPrices.size() > 0) {
            for (int i = 0; i < sources.size(); i ++) {
                AgData source = sources.get(i);
                for (ItemPrice item : existingPrices) {
                    if (source.getSourceId().equals(item.getSourceId())){
                        sources.remove(i);
                        i--;
                    }
                }
            }
        }
        sourceList.addAll(sources);

        // In edit mode the name comes from the store by id, not from sourceList, so it is found
        // even though that source's price is in the existing list.
        if (priceItem != null) {
            editMode = true;
            sourceId = priceItem.getSourceId();
            sourceName = App.getInstance().getPosStore().getTax(sourceId).getSourceName();
            sourceText.setText(sourceName);
            // The stored amount is written back as plain text so parsing on save reads it the same
            // way.
            priceInput.setText(CurrencyFormat.formatPlainAmount(priceItem.getPrice()));
            timeFrames.clear();
            timeFrames.addAll(priceItem.getPriceTimes());

            // Runs after the price text is set, so the summary and time-frame list appear at once
            // for an existing price.
            updatePriceSummary();
        } else {
            editMode = false;
            priceItem = new ItemPrice();
        }
        // Click codes: 0 back, 1 settings, 2 more configuration, 3 source menu. Price edits go
        // through the text watcher.
        backButton.setOnClickListener(new ItemPriceBySourceClickListener(this, 0));
        settingsButton.setOnClickListener(new ItemPriceBySourceClickListener(this, 1));
        moreConfigurationButton.setOnClickListener(new ItemPriceBySourceClickListener(this, 2));
        sourceText.setOnClickListener(new ItemPriceBySourceClickListener(this, 3));
        priceInput.addTextChangedListener(new ItemPriceBySourceTextWatcher(this));
    }

    /**
     * Both the chosen source and the typed price are needed, or the title and list are hidden.
     * Otherwise the template's #source and #price markers are replaced with the bold name and the
     * bold price, formatted with currency after parsing the input, and the result is shown as
     * HTML.
     */
    public final void updatePriceSummary() {
        String priceStr = priceInput.getText().toString();
        if (TextUtils.isEmpty(sourceName) || TextUtils.isEmpty(priceStr)) {
            titleLayout.setVisibility(View.GONE);
            timeFrameRecycler.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            timeFrameRecycler.setVisibility(View.VISIBLE);
            String description = App.getInstance().getStringRes(R.string.des_timeframe_price_configuration);
            description = description.replace("#source", "<b>" + sourceName + "</b>");

            StringBuilder priceStr2 = new StringBuilder();
            priceStr2.append("<b>").append(CurrencyFormat.formatWithCurrency(CurrencyFormat.parseCurrencyAmount(priceStr))).append("</b>");
            description = description.replace("#price", priceStr2.toString());
            KeyboardUtils.setHtmlText(descriptionText, description);
        }
    }

    /**
     * The time-frame dialog gets the current source name, the frame to edit and a holder that
     * points back to this fragment.
     */
    public final void openTimeFrameDialog(TimeSalePrice timeSalePrice) {
        TimeFramePriceConfigurationFragment fragment = TimeFramePriceConfigurationFragment.newInstance(sourceName, timeSalePrice, new ItemPriceBySourceHolder(this));
        fragment.show(activity.getSupportFragmentManager(), className);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the keyboard opened by the price field whenever the dialog closes, whether by
        // save, back or an outside touch.
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

}
