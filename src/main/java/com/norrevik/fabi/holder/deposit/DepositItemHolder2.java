/*
 * Shows one SaleDetail2 as a deposit row: its name, its price with toppings, its quantity, a
 * struck-through price when a discount applies, its toppings and note, and its hour and minute.
 * bind stores the item in saleItem. The static methods read and change that same item, so bind
 * must run before any of them. The add button, the sub button and a long press on the row get
 * dispatcher objects with the action codes 0, 1 and 4. increaseQuantity and decreaseQuantity
 * change the quantity, recalculate toppings, refresh the count and report the item to the listener
 * cast to DialogOrderDepositSaleListener; onItemLongClick reports the item without changing it.
 */
package com.norrevik.fabi.holder.deposit;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.LongClickDispatcher;
import com.norrevik.fabi.fragment.tableorderdeposit.DialogOrderDepositSaleListener;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.CurrencyFormat;
import text.TextJoiner;

public class DepositItemHolder2 extends RecyclerItemHolder {

    public static final int DEFAULT_TYPE = 0;
    /**
     * Null until bind runs; the static methods change this same object in place, and the listener
     * receives it.
     */
    private SaleDetail2 saleItem;
    private DepositCallback listener;
    private TextView nameView;
    private TextView priceView;
    private TextView countView;
    private TextView discountView;
    private TextView timeView;
    private TextView noteView;
    private ImageView addButton;
    private ImageView subButton;


    public DepositItemHolder2(Context context, View view, DepositCallback listener) {
        super(context, view);
        this.listener = listener;
        View view2 = getView();
        nameView = view2.findViewById(R.id.name);
        priceView = view2.findViewById(R.id.price);
        countView = view2.findViewById(R.id.count_cart);
        discountView = view2.findViewById(R.id.discount);
        timeView = view2.findViewById(R.id.time);
        noteView = view2.findViewById(R.id.note);
        addButton = view2.findViewById(R.id.add);
        subButton = view2.findViewById(R.id.sub);

        // The whole row, not only the name, answers a long press, with action code 4.
        view2.setOnLongClickListener(new LongClickDispatcher(this, 4));

        // Code 0 and code 1 keep the add and sub dispatchers apart; both listeners hold this
        // holder.
        addButton.setOnClickListener(new DepositSaleClickListener(this, 0));

        subButton.setOnClickListener(new DepositSaleClickListener(this, 1));
    }

    /**
     * Requires bind to have run, or saleItem is null. The listener must be a DialogOrderDepositSaleListener,
     * because the cast fails for any other DepositCallback.
     */
    public static void increaseQuantity(DepositItemHolder2 depositItemHolder2) {
        double quantity = depositItemHolder2.saleItem.getQuantity();
        double increasedQuantity = quantity + 1;
        depositItemHolder2.saleItem.setQuantity(increasedQuantity);
        // Runs after setQuantity, so the topping recalculation sees the new quantity.
        depositItemHolder2.saleItem.recalcToppingsQty();
        depositItemHolder2.countView.setText(CurrencyFormat.formatCurrencyValue(depositItemHolder2.saleItem.getQuantity()));
        ((DialogOrderDepositSaleListener) depositItemHolder2.listener).onSaleUpdated(depositItemHolder2.saleItem);
    }

    public static void onItemLongClick(DepositItemHolder2 depositItemHolder2) {
        ((DialogOrderDepositSaleListener) depositItemHolder2.listener).onSaleSelected(depositItemHolder2.saleItem);
    }

    /**
     * Has the same needs as increaseQuantity: bind must have run, and the listener must be a
     * DialogOrderDepositSaleListener.
     */
    public static void decreaseQuantity(DepositItemHolder2 depositItemHolder2) {
        double quantity = depositItemHolder2.saleItem.getQuantity();
        double decreasedQuantity = quantity - 1;
        // Clamps at zero, so the quantity is never negative: 1 becomes 0, and 0.5 becomes -0.5 and
        // then 0.
        if (decreasedQuantity <= 0) decreasedQuantity = 0;
        depositItemHolder2.saleItem.setQuantity(decreasedQuantity);
        depositItemHolder2.saleItem.recalcToppingsQty();
        depositItemHolder2.countView.setText(CurrencyFormat.formatCurrencyValue(depositItemHolder2.saleItem.getQuantity()));
        ((DialogOrderDepositSaleListener) depositItemHolder2.listener).onSaleUpdated(depositItemHolder2.saleItem);
    }

    public final void bind(Object o) {
        saleItem = (SaleDetail2) o;
        nameView.setText(saleItem.getItemName());
        // The shown price is the split amount plus every topping amount: 50,000 plus toppings of
        // 10,000 gives 60,000.
        double splitAmount = saleItem.getSplitAmount();
        double toppingAmount = saleItem.sumToppingAmounts();
        double priceTotal = splitAmount + toppingAmount;
        priceView.setText(CurrencyFormat.formatWithCurrency(priceTotal));
        countView.setText(CurrencyFormat.formatPlainValue(saleItem.getQuantity()));
        // When done no longer matches the quantity, no branch runs: if quantityDone exceeds
        // quantity, the name keeps the colour it already had, which in a reused row is the
        // previous item's.
        if (App.getInstance().getPosConfig().getSettings().isEnableConfirmItemDone()) {
            // colour the name by how much of the ordered quantity is done
            SaleDetail saleDetail = saleItem;
            if (saleDetail.getQuantityDone() == 0) {
                nameView.setTextColor(resources.getColor(R.color.text_36));
            } else if (saleDetail.getQuantityDone() < saleDetail.getQuantity()) {
                nameView.setTextColor(resources.getColor(R.color.dc3545));
            } else if (saleDetail.getQuantityDone() == saleDetail.getQuantity()) {
                nameView.setTextColor(resources.getColor(R.color.blue_one));
            }
        } else {
            countView.setTextColor(resources.getColor(R.color.text_36));
        }
        double discountAmount = saleItem.getDiscountAmount();
        // The total adds the item's discount amount and the value of sumToppingCount; any non-zero
        // sum shows the discount view.
        double discountToppings = saleItem.sumToppingCount();
        double totalDiscount = discountAmount + discountToppings;
        if (totalDiscount != 0.0D) {
            discountView.setVisibility(View.VISIBLE);
            priceView.setText(CurrencyFormat.formatWithCurrency(priceTotal));
            // The struck-through figure is the price plus the discount: 60,000 with a discount of
            // 5,000 shows 65,000 struck through beside 60,000.
            discountView.setText(CurrencyFormat.formatWithCurrency(priceTotal + totalDiscount));
            // The strike flag is added to the paint flags and never removed; in the other branch
            // the view is hidden, which keeps it out of sight.
            discountView.setPaintFlags(discountView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            discountView.setVisibility(View.GONE);
        }
        String toppings = saleItem.describeToppings();
        String note = toppings;
        // A non-empty note goes after the toppings text, with a line break between them; without a
        // note the toppings text alone is shown.
        if (!TextUtils.isEmpty(saleItem.getNote())) {
            note = TextJoiner.join(toppings, "\n").append(saleItem.getNote()).toString();
        }
        noteView.setText(note);
        // The note view is hidden when toppings and note are both empty, so an empty line takes no
        // space.
        if (TextUtils.isEmpty(note)) {
            noteView.setVisibility(View.GONE);
        } else {
            noteView.setVisibility(View.VISIBLE);
        }
        timeView.setVisibility(View.VISIBLE);
        // The hour and minute are joined with a colon and get no other formatting here.
        timeView.setText(saleItem.getHour() + ":" + saleItem.getMinute());
    }
}
