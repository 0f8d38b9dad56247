/*
 * Dialog that edits one time-limited sale price for a source: a price, a date range, a set of
 * weekdays and a set of hours. newInstance stores the TimeSalePrice, source name and holder
 * directly in fields, and onViewCreated fills the inputs and rebuilds the day and hour lists from
 * the item. save validates the inputs, packs the selected days and hours into bit masks and writes
 * them into the TimeSalePrice. It then refreshes or extends the list of the
 * ItemPriceBySourceFragment reached through the holder, and closes the dialog.
 */
package com.norrevik.fabi.fragment.menumanage.itemmanage;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.order.DayItemAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.item.TimeSalePrice;
import com.norrevik.fabi.model.other.DayPower;
import com.norrevik.fabi.model.other.HourPower;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;

import app.config.PosSettings;

public class TimeFramePriceConfigurationFragment extends BaseDialogFragment {

    /**
     * Read once in onCreate and used only to choose the grid column count for the day and hour
     * lists.
     */
    private PosSettings permissionSettings;
    protected View parentView;
    private ImageView
            iconButton;
    private EditText priceInput;
    private TextView
            headerText, moreSettingsText,
            fromDateView, toDateView;
    private RecyclerView dayList, hourList;
    private DayItemAdapter dayAdapter;
    private com.norrevik.fabi.adapter.other.DayItemAdapter hourAdapter;
    /**
     * Null on entry means a new price; onViewCreated then replaces it with a new TimeSalePrice, so
     * save always has an object to fill.
     */
    private TimeSalePrice itemPrice;
    /**
     * The adapters are built over these same list objects, so clearing and refilling them,
     * followed by notifyDataSetChanged, updates what is shown.
     */
    private ArrayList<DayPower> dayItems = new ArrayList<>();
    private ArrayList<HourPower> hourItems = new ArrayList<>();
    /**
     * Set in onViewCreated from whether a price was passed in; save uses it to choose between
     * refreshing and appending.
     */
    private boolean isEditing = false;
    private String sourceName;
    private ItemManageCallback sourceCallback;

    /**
     * The callback is typed as ItemPriceBySourceHolder here because save casts sourceCallback to
     * that class.
     */
    public static TimeFramePriceConfigurationFragment newInstance(String sourceName, TimeSalePrice priceItem, ItemPriceBySourceHolder callback) {
        TimeFramePriceConfigurationFragment fragment = new TimeFramePriceConfigurationFragment();
        fragment.itemPrice = priceItem;
        fragment.sourceName = sourceName;
        fragment.sourceCallback = callback;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);// cho phep tich hop kha nang menu vao action bar cua app    
        // Retaining the instance keeps these directly set fields, and the filled lists, across
        // configuration changes.
        setRetainInstance(true);
        this.permissionSettings = App.getInstance().getPosConfig().getSettings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_timeframe_price_configuration, null);
        iconButton = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        dayList = rootView.findViewById(R.id.list_day);
        hourList = rootView.findViewById(R.id.list_hour);
        fromDateView = rootView.findViewById(R.id.from_date);
        toDateView = rootView.findViewById(R.id.to_date);
        moreSettingsText = rootView.findViewById(R.id.setting_more);
        parentView = rootView.findViewById(R.id.parent);
        priceInput = rootView.findViewById(R.id.price);
        PosHelper.formatAmountInput(priceInput);
        hookTouchListeners(parentView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // These ids match TimeFrameClickListener: 0 closes, 1 and 2 open the date pickers, and 3
        // reaches its default branch, which saves.
        iconButton.setOnClickListener(new TimeFrameClickListener(this, 0));
        fromDateView.setOnClickListener(new TimeFrameClickListener(this, 1));
        toDateView.setOnClickListener(new TimeFrameClickListener(this, 2));
        moreSettingsText.setOnClickListener(new TimeFrameClickListener(this, 3));
        if (!TextUtils.isEmpty(sourceName)) {
            String title = App.getInstance().getStringRes(R.string.time_configuration_by_source);
            // The localized title carries a #source placeholder that is replaced by the source
            // name; with no name, the layout's own header text stays.
            title = title.replace("#source", sourceName);
            headerText.setText(title);
        }
        if (itemPrice != null) {
            isEditing = true;
            // Dates are shown with DATE_DASH_FORMAT, the dash format that save uses to parse the
            // start date back.
            priceInput.setText(CurrencyFormat.formatPlainAmount(itemPrice.getPrice()));
            fromDateView.setText(DateUtils.DATE_DASH_FORMAT.format(itemPrice.getFromDate()));
            toDateView.setText(DateUtils.DATE_DASH_FORMAT.format(itemPrice.getToDate()));
        } else {
            isEditing = false;
            itemPrice = new TimeSalePrice();
        }
        // Mini and phone-style devices get three columns; other devices get seven, enough for a
        // full week in one row.
        if (permissionSettings.isPosMini() ||
                (permissionSettings.isDeviceTypeTwo() && permissionSettings.isEnableUiPhone())) {
            dayList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else {
            dayList.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        }
        dayAdapter = new DayItemAdapter(activity, dayItems,
                new MultiCallbackHandler(11));
        dayList.setAdapter(dayAdapter);
        dayAdapter.notifyDataSetChanged();
        // The list is cleared before refilling because a retained instance keeps dayItems when its
        // view is recreated, and appending again would duplicate every day.
        dayItems.clear();
        // itemPrice is always set by this point, so each day's initial state comes from
        // isWeekdayEnabled, which for a new TimeSalePrice depends on its own defaults.
        if (itemPrice != null) {
            // Days are listed from typeTwo through typeSeven, with typeOne last.
            dayItems.add(new DayPower(getResources().getString(R.string.thu_2), DayPower.typeTwo, itemPrice.isWeekdayEnabled(DayPower.typeTwo)));
            dayItems.add(new DayPower(getResources().getString(R.string.thu_3), DayPower.typeThree, itemPrice.isWeekdayEnabled(DayPower.typeThree)));
            dayItems.add(new DayPower(getResources().getString(R.string.thu_4), DayPower.typeFour, itemPrice.isWeekdayEnabled(DayPower.typeFour)));
            dayItems.add(new DayPower(getResources().getString(R.string.thu_5), DayPower.typeFive, itemPrice.isWeekdayEnabled(DayPower.typeFive)));
            dayItems.add(new DayPower(getResources().getString(R.string.thu_6), DayPower.typeSix, itemPrice.isWeekdayEnabled(DayPower.typeSix)));
            dayItems.add(new DayPower(getResources().getString(R.string.thu_7), DayPower.typeSeven, itemPrice.isWeekdayEnabled(DayPower.typeSeven)));
            dayItems.add(new DayPower(getResources().getString(R.string.chu_nhat), DayPower.typeOne, itemPrice.isWeekdayEnabled(DayPower.typeOne)));
        } else {
            dayItems.add(new DayPower(getResources().getString(R.string.thu_2), DayPower.typeTwo));
            dayItems.add(new DayPower(getResources().getString(R.string.thu_3), DayPower.typeThree));
            dayItems.add(new DayPower(getResources().getString(R.string.thu_4), DayPower.typeFour));
            dayItems.add(new DayPower(getResources().getString(R.string.thu_5), DayPower.typeFive));
            dayItems.add(new DayPower(getResources().getString(R.string.thu_6), DayPower.typeSix));
            dayItems.add(new DayPower(getResources().getString(R.string.thu_7), DayPower.typeSeven));
            dayItems.add(new DayPower(getResources().getString(R.string.chu_nhat), DayPower.typeOne));
        }
        dayAdapter.notifyDataSetChanged();
        if (permissionSettings.isPosMini() ||
                (permissionSettings.isDeviceTypeTwo() && permissionSettings.isEnableUiPhone())) {
            hourList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else {
            hourList.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        }
        hourAdapter = new com.norrevik.fabi.adapter.other.DayItemAdapter(activity, hourItems,
                new MultiCallbackHandler(10));
        hourList.setAdapter(hourAdapter);
        hourAdapter.notifyDataSetChanged();
        hourItems.clear();
        // Builds one entry per hour, labelled 0h to 23h, with the hour itself as its bit position.
        // Selecting every hour gives a mask of 2^24 - 1 = 16777215, which fits in an int.
        for (int i = 0; i < 24; i++) {
            if (itemPrice != null) {
                hourItems.add(new HourPower(i + "h", i, itemPrice.isHourEnabled(i)));
            } else {
                hourItems.add(new HourPower(i + "h", i));
            }
        }
        hourAdapter.notifyDataSetChanged();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar and sets the popup animation on the window attributes.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        // Touching outside cancels the dialog without running save, so nothing is written back.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Runs when the save action is clicked. Any failed check shows a toast and returns before
     * itemPrice or the parent list is touched.
     */
    public static void save(TimeFramePriceConfigurationFragment fragment) {
        String priceInput = fragment.priceInput.getText().toString();
        String fromDate = fragment.fromDateView.getText().toString();
        String toDate = fragment.toDateView.getText().toString();
        long timeFrom = DateUtils.parseDateDash(fromDate).getTime();
        long timeTo = DateUtils.parseDateEndOfDay(toDate);
        if (TextUtils.isEmpty(priceInput)) {
            PosHelper.toastLabels(R.string.price, R.string.not_empty, " ", new StringBuilder());
            return;
        }
        if (TextUtils.isEmpty(fromDate)) {
            ToastUtil.showToastText(fragment.getResources().getString(R.string.start_day) + " " + fragment.getResources().getString(R.string.not_empty));
            return;
        }
        if (TextUtils.isEmpty(toDate)) {
            ToastUtil.showToastText(fragment.getResources().getString(R.string.end_day) + " " + fragment.getResources().getString(R.string.not_empty));
            return;
        }
        // Only a start strictly after the end is rejected, so equal timestamps pass.
        if (timeFrom > timeTo) {
            ToastUtil.showToastText(fragment.getResources().getString(R.string.mess_format_date));
            return;
        }
        // Selected days and hours are stored as bit masks
        int selectedDays = 0;
        for (DayPower dayItem : fragment.dayItems) {
            if (dayItem.isSelected()) {
                // For example, selecting days with pow 2 and 3 gives 4 + 8 = 12. Math.pow returns
                // a double that is cast back to int, which is exact for these small powers.
                selectedDays += (int) Math.pow(2, dayItem.getPow());
            }
        }
        int selectedHours = 0;
        for (HourPower hourItem : fragment.hourItems) {
            if (hourItem.isSelected()) {
                // For example, selecting hours 8 and 9 gives 256 + 512 = 768.
                selectedHours += (int) Math.pow(2, hourItem.getPow());
            }
        }
        // The price is parsed with CurrencyFormat, the same utility class that formatted it for
        // display when the dialog opened.
        fragment.itemPrice.setPrice(CurrencyFormat.parseCurrencyAmount(priceInput));
        fragment.itemPrice.setTimeSaleDateWeek(selectedDays);
        fragment.itemPrice.setTimeSaleHourDay(selectedHours);
        fragment.itemPrice.setFromDate(timeFrom);
        fragment.itemPrice.setToDate(timeTo);
        // When editing, the TimeSalePrice passed to newInstance was changed in place, so the
        // parent list only needs a redraw. A new price is appended first and then redrawn.
        if (fragment.isEditing) {
            // The casts assume sourceCallback is an ItemPriceBySourceHolder, which newInstance's
            // parameter type guarantees for instances created through it.
            ItemPriceBySourceFragment.getPriceAdapter(((ItemPriceBySourceHolder) fragment.sourceCallback).fragment).notifyDataSetChanged();
        } else {
            ItemPriceBySourceHolder holder = (ItemPriceBySourceHolder) fragment.sourceCallback;
            ItemPriceBySourceFragment.getTimeFrames(holder.fragment).add(fragment.itemPrice);
            ItemPriceBySourceFragment.getPriceAdapter(holder.fragment).notifyDataSetChanged();
        }
        fragment.dismissDialog(false, false);
    }

    /**
     * Each picker dialog gets the TextView it belongs to, the same view that save later reads the
     * date text from.
     */
    public static void showFromDatePicker(TimeFramePriceConfigurationFragment fragment) {
        new TimeFramePriceLabelDialog(fragment, fragment.activity, fragment.fromDateView).show();
    }

    public static void showToDatePicker(TimeFramePriceConfigurationFragment fragment) {
        new TimeFramePriceLabelDialog(fragment, fragment.activity, fragment.toDateView).show();
    }
}
