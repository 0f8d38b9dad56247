/*
 * Lets the user apply a payment discount to the current order, either by picking one of the stored
 * discounts that fit the order or by entering a direct percent or amount. newInstance captures the
 * listener, the cart manager, the order's item total and whether the order has a note.
 * onViewCreated then fills selectedPromotions with the discounts allowed for this weekday, hour
 * and total. Both applyPromotion and saveDiscount end by passing a PromotionDetail to
 * callback.onPromotionPicked and then calling dismissDialog. The static helpers take the dialog as
 * an argument and reach its private fields, and the switch picks the mode: unchecked means
 * percent, checked means amount.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.promotion.DiscountFilterableAdapter;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.database.DiscountPaymentDao;
import com.norrevik.fabi.fragment.area.manage.table.SwitchCheckListener;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.model.promotion.PromotionDetail;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.util.CurrencyFormat;
import com.kyleduo.switchbutton.SwitchButton;

import com.norrevik.fabi.fragment.order.base.HideKeyboardRunnable;

import java.util.ArrayList;

public class DialogAddDiscountPaymentFragment extends BaseDialogFragment {
    /**
     * Receives the chosen or entered PromotionDetail; set only by newInstance.
     */
    private PromotionPickListener callback;
    /**
     * Final because the adapter holds this same list; onViewCreated clears and refills it instead
     * of replacing it.
     */
    private final ArrayList<PromotionDetail> selectedPromotions = new ArrayList<>();
    private DiscountPaymentDao promotionDao;
    private EditText amountInput;
    private DiscountFilterableAdapter adapter;
    /**
     * Starts as percent, matching the switch's unchecked state; updateDiscountType keeps it in
     * step with the switch.
     */
    private String discountType = PromotionDetail.PERCENT_TYPE;
    private TextView titleDc;
    private TextView amountTitle;
    private TextView headerText;
    private ImageView btnIcon;
    /**
     * Copied from the order's hasNote(). When true, the list comes from getValidNonCouponPayments;
     * otherwise it comes from getValidDiscountPayments.
     */
    private boolean includeInactive;
    private View discountSwitchView;
    private View rootView;
    private RecyclerView recyclerView;
    private SaleCartManager business;
    /**
     * The item total is captured once in newInstance, so later cart changes don't alter which
     * discounts are offered while the dialog is open.
     */
    private double orderTotal;
    private SwitchButton switchButton;
    private TextView saveButton;
    /**
     * Used only to delay the keyboard hiding in onDismiss.
     */
    private final Handler handler = new Handler();
    /**
     * Written into each direct discount's isCoupon field by saveDiscount; nothing in this class
     * changes it from 0.
     */
    private int promotionIndex = 0;

    public static DialogAddDiscountPaymentFragment newInstance(
            PromotionPickListener listener,
            SaleCartManager business) {

        DialogAddDiscountPaymentFragment fragment = new DialogAddDiscountPaymentFragment();

        fragment.callback = listener;
        fragment.business = business;

        fragment.orderTotal = business.getOrder().getAllItemsTotal();
        fragment.includeInactive = business.getOrder().hasNote();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        promotionDao = DiscountPaymentDao.getInstance(activity);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Phone layouts get the compact popup; both layouts must contain every id looked up below.
        int layoutId = PosHelper.isPhoneLayout() ? R.layout.popup_add_discount_posmini :
                R.layout.popup_add_discount;
        rootView = inflater.inflate(layoutId, null);
        headerText = rootView.findViewById(R.id.header_text);
        btnIcon = rootView.findViewById(R.id.btn_icon1);
        messageView = rootView.findViewById(R.id.setting_more);
        // The header's settings view is hidden; messageView is a field of the base dialog.
        messageView.setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.list_payment_discount);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        amountInput = rootView.findViewById(R.id.amount_values_discount);
        amountTitle = rootView.findViewById(R.id.title_amount);
        switchButton = rootView.findViewById(R.id.switch_discount_values);
        saveButton = rootView.findViewById(R.id.save_discount_direct);
        discountSwitchView = rootView.findViewById(R.id.swich_discount);
        titleDc = rootView.findViewById(R.id.title_dc);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The view that has focus when the dialog closes is passed to a HideKeyboardRunnable 100 ms
        // later, after the dialog window has gone.
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null) {
            handler.postDelayed(new HideKeyboardRunnable(currentFocus, 4), 100);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        headerText.setText(getResources().getString(R.string.payment_discount));
        // Sets the type and title from the switch and clears the input, then disables Save until a
        // nonzero value is entered.
        updateDiscountType();
        updateSaveState(0.0d);
        // Listeners
        amountInput.addTextChangedListener(new RefreshingTextWatcher(this));
        btnIcon.setOnClickListener(new DiscountPaymentClickListener(this, 0));

        switchButton.setOnCheckedChangeListener(new SwitchCheckListener(this, 1));
        saveButton.setOnClickListener(new DiscountPaymentClickListener(this, 1));
        adapter = new DiscountFilterableAdapter(
                activity,
                selectedPromotions,
                new DiscountPaymentPromoListener(this));

        recyclerView.setAdapter(adapter);
        // The list is still empty at this point; it is filled below and the adapter is notified
        // again.
        adapter.notifyDataSetChanged();

        selectedPromotions.clear();
        ArrayList<PromotionDetail> discountPayments;

        if (includeInactive) {
            discountPayments = promotionDao.getValidNonCouponPayments();
        } else {
            discountPayments = promotionDao.getValidDiscountPayments();
        }

        for (PromotionDetail discount : discountPayments) {

            // A discount is offered only when it allows the current weekday and hour, the order
            // total lies within its from and to amounts inclusive, and its isCoupon is not 1. For
            // example, a total of 150000 qualifies for a range of 100000 to 200000 but not for one
            // starting at 200001.
            if (discount.isAllowedOnCurrentWeekday()
                    && discount.isAllowedCurrentHour()
                    && orderTotal >= discount.getFromAmount()
                    && orderTotal <= discount.getToAmount()) {
                if (discount.getIsCoupon() != 1) {
                    selectedPromotions.add(discount);
                }
            }
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        WindowManager.LayoutParams windowParams = PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE);
        windowParams.windowAnimations = R.style.PopupAnimation;
        // Keeps the soft keyboard closed when the dialog first shows.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(
                        getResources()
                                .getColor(R.color.translucent_dark)
                )
        );
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * Applies a listed discount as stored, without the permission check that applyDiscount makes
     * for direct entries.
     */
    public static void applyPromotion(DialogAddDiscountPaymentFragment dialog,
                                      PromotionDetail payment) {

        dialog.callback.onPromotionPicked(payment);
        dialog.dismissDialog(false, false);
    }


    /**
     * Opens a PromotionDiscountDialog for the given discount, passing this dialog, the
     * direct-discount title and the order id; nothing here dismisses this dialog, so it stays open
     * behind it.
     */
    public static void showEditPromotion(
            DialogAddDiscountPaymentFragment dialog,
            PromotionDetail payment) {

        PromotionDiscountDialog dialogDiscount = new PromotionDiscountDialog(
                dialog,
                dialog.activity,
                dialog.activity.getString(R.string.discount_payment_driect),
                dialog.business.getOrderId(),
                payment
        );

        dialogDiscount.show();
    }


    /**
     * Exposes the private input to code outside the class.
     */
    public static EditText getAmountInput(DialogAddDiscountPaymentFragment dialog) {
        return dialog.amountInput;
    }

    /**
     * With the SALE_PROMO.DISCOUNT_DIRECT permission, the entry is saved at once. Without it, a
     * positive amount opens a DiscountPaymentConfirmDialog for the order instead, unless the store
     * config allows isEditItemPriceAllowedMode2, in which case it is saved. A zero amount goes to
     * saveDiscount, which then returns without doing anything.
     */
    public static void applyDiscount(DialogAddDiscountPaymentFragment dialog) {
        if (PosHelper.hasPermission("SALE_PROMO.DISCOUNT_DIRECT")) {
            dialog.saveDiscount();
        } else {
            double parsedAmount = PosHelper.amount(dialog.amountInput);
            StoreConfig config = PosHelper.storeConfig();
            if (parsedAmount > 0.0 && !config.isEditItemPriceAllowedMode2()) {
                new DiscountPaymentConfirmDialog(
                        dialog,
                        dialog.activity,
                        dialog.activity.getString(R.string.discount_payment_driect),
                        dialog.business.getOrderId()
                ).show();
            } else {
                dialog.saveDiscount();
            }
        }

    }

    /**
     * Builds a direct discount from the input and hands it to the callback. Amount mode stores the
     * value as typed, while percent mode stores it as a fraction, so 15 becomes 0.15. Both modes
     * use the direct-discount id and name and the current discountType.
     */
    public void saveDiscount() {
        double amount = PosHelper.amount(amountInput);
        // A zero or negative amount sends nothing and leaves the dialog open.
        if (amount <= 0.0) {
            return;
        }
        PromotionPickListener listener = callback;
        PromotionDetail discount = new PromotionDetail();
        discount.setIsCoupon(promotionIndex);

        if (switchButton.isChecked()) {
            discount.setPromotionName(activity.getString(R.string.discount_payment_driect));
            discount.setPromotionId(Promotion.DISCOUNT_DIRECT_TYPE);
            discount.setValue(amount);
            discount.setType(discountType);
        } else {
            discount.setPromotionName(activity.getString(R.string.discount_payment_driect));
            discount.setPromotionId(Promotion.DISCOUNT_DIRECT_TYPE);
            discount.setValue(amount / 100.0);
            discount.setType(discountType);
        }

        listener.onPromotionPicked(discount);
        AnalyticsLogger.logSimpleEvent("POS_EDIT_DISCOUNT_SALE_DRIECT");
        dismissDialog(false, false);
    }


    /**
     * Clamps and formats the input. In percent mode anything over 100 is replaced by 100: typing
     * 150 shows 100, though the Save state is judged from the unclamped 150. In amount mode the
     * parsed value is capped at 2,000,000,000 and the text is rewritten in plain currency format.
     */
    public static void formatAmountInput(DialogAddDiscountPaymentFragment dialog) {
        if (!dialog.switchButton.isChecked()) {
            double value = PosHelper.amount(dialog.amountInput);
            if (value > 100) {
                dialog.amountInput.setText("100");
                // setText moves the cursor, so it is put back at the end for further typing.
                dialog.amountInput.setSelection(dialog.amountInput.getText().length());
            }

            dialog.updateSaveState(value);
            return;
        }

        String raw = dialog.amountInput.getText().toString();
        double value = CurrencyFormat.parseCurrencyAmount(raw);
        // Caps the value, e.g. 3,000,000,000 becomes 2,000,000,000; the capped value reaches the
        // text only when the text is reformatted below.
        if (value > 2_000_000_000) {
            value = 2_000_000_000;
        }

        // Text ending in ".", or in a zero after the ".", is left unformatted so the user can go on
        // typing decimals. Reformatting it would drop the point or the zero.
        if (!raw.endsWith(".") && !(raw.contains(".") && raw.endsWith("0"))) {
            dialog.amountInput.setText(
                    CurrencyFormat.formatPlainValue(value)
            );
        }
        dialog.amountInput.setSelection(dialog.amountInput.getText().length());
        dialog.updateSaveState(value);
    }


    /**
     * Both branches clear the input, so a value typed in one mode is never read in the other.
     */
    public void updateDiscountType() {
        if (switchButton.isChecked()) {
            discountType = PromotionDetail.AMOUNT_TYPE;
            amountTitle.setText(R.string.amount);
            amountInput.setText("");
        } else {
            discountType = PromotionDetail.PERCENT_TYPE;
            amountInput.setText("");
            amountTitle.setText(R.string.percent);
        }
    }

    /**
     * Only exactly zero disables Save and dims it to half opacity; any other value, negative
     * included, enables it at full opacity.
     */
    public void updateSaveState(double value) {
        if (value == 0.0) {
            saveButton.setEnabled(false);
            saveButton.setAlpha(0.5f);
        } else {
            saveButton.setEnabled(true);
            saveButton.setAlpha(1f);
        }
    }
}
