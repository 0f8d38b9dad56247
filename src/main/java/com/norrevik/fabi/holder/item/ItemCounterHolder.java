/*
 * Shows a buffet menu item with an image or color swatch, a price for a given price key, and a
 * quantity counter, and tracks whether the item may be added. bind paints the row and sets
 * stockState from OutOfStockBussiness. bindWithSale calls bind first and may then raise stockState
 * to 2. Value taps go to onAddClick, which shows a toast for states 1 and 2 and otherwise asks
 * BuffetChoiceFragment to add the item. Add and sub taps change the item's quantity directly and
 * refresh only the quantity text.
 */
package com.norrevik.fabi.holder.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.item.OutOfStockBussiness;
import com.norrevik.fabi.bussiness.util.ImageLoaderBussiness;
import com.norrevik.fabi.fragment.order.base.IndexCallbackDispatcher;
import com.norrevik.fabi.fragment.order.base.BuffetChoiceFragment;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.ToastUtil;

public class ItemCounterHolder extends RecyclerItemHolder {
    public static final int TYPE_NONE = 0;
    private BuffetListener listener;
    private ItemDetail item;
    private View addButton, subButton;
    private TextView nameView, priceView, quantityView, valueView;
    private SimpleDraweeView imageView;
    private ImageView transIcon;
    /**
     * Passed to getTakeAwayPriceBySource to pick which price the row shows.
     */
    private String priceKey;
    // 0 = available, 1 = out of stock, 2 = not valid for the buffet
    private int stockState = 0;
    private OutOfStockBussiness priceUtil;

    public ItemCounterHolder(Context context, View convertView, String priceKey, BuffetListener listener) {
        super(context, convertView);
        this.listener = listener;
        this.priceUtil = OutOfStockBussiness.getInstance(App.getInstance());
        this.priceKey = priceKey;

        transIcon = getView().findViewById(R.id.trans);

        nameView = getView().findViewById(R.id.name);
        imageView = getView().findViewById(R.id.image);
        valueView = getView().findViewById(R.id.value);
        priceView = getView().findViewById(R.id.price);
        quantityView = getView().findViewById(R.id.quantity);
        addButton = getView().findViewById(R.id.add);
        subButton = getView().findViewById(R.id.sub);

        // These indices must match the switch in ItemCounterClickListener.
        valueView.setOnClickListener(new ItemCounterClickListener(this, 0));
        addButton.setOnClickListener(new ItemCounterClickListener(this, 1));
        subButton.setOnClickListener(new ItemCounterClickListener(this, 2));
    }

    public void onAddClick() {
        // stockState holds whatever the last bind or bindWithSale set.
        if (stockState == 1) {
            ToastUtil.showToastResId(R.string.out_stk_mes);
        } else if (stockState == 2) {
            ToastUtil.showToastResId(R.string.un_valid_buffet);
        } else {
            // The listener must be an IndexCallbackDispatcher whose target is a BuffetChoiceFragment,
            // or this cast throws ClassCastException.
            BuffetChoiceFragment.incrementQuantity((BuffetChoiceFragment) ((IndexCallbackDispatcher) listener).target, item);
        }
    }

    /**
     * Adds exactly 1 to the model's quantity, for example 2.5 becomes 3.5, and refreshes the label
     * without calling the listener.
     */
    public void increase() {
        double quantity = item.getQuantity();
        quantity += 1;
        item.setQuantity(quantity);
        updateQuantity();
    }

    /**
     * Clamped at zero: 0.5 minus 1 gives -0.5, which is stored as 0, so this path never makes the
     * quantity negative.
     */
    public void decrease() {
        double quantity = item.getQuantity();
        quantity -= 1;
        if (quantity < 0) quantity = 0;
        item.setQuantity(quantity);
        updateQuantity();
    }

    public final void updateQuantity() {
        // Any quantity that is not above zero shows a literal "0" instead of a formatted amount.
        if (item.getQuantity() > 0) {
            quantityView.setText(CurrencyFormat.formatPlainAmount(item.getQuantity()));
        } else {
            quantityView.setText("0");
        }
    }

    public final void bind(ItemDetail item) {
        this.item = item;
        nameView.setText(item.getItemName());
        // Resets the background first, so a recycled row that showed a color swatch does not keep
        // it behind an image.
        transIcon.setBackgroundColor(Color.TRANSPARENT);

        // Order of precedence: thumbnail path, then item color, then the default thumbnail.
        if (!TextUtils.isEmpty(item.getImagePathThumb())) {
            transIcon.setImageResource(R.drawable.trans_image);
            ImageLoaderBussiness.loadResizedImage(item.getImagePathThumb(), imageView);
        } else if (!TextUtils.isEmpty(item.getItemColor())) {
            // Color.parseColor throws IllegalArgumentException for a color string it does not
            // recognize. The exception is printed, and the background stays clear.
            try {
                // Clears the overlay image so the color background can be seen.
                transIcon.setImageResource(0);
                transIcon.setBackgroundColor(Color.parseColor(item.getItemColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            transIcon.setImageResource(R.drawable.trans_image);
            imageView.setActualImageResource(R.drawable.thumb_defaut_item);
        }

        // The else branch resets stockState to 0, so a recycled row does not carry over state 1
        // from an earlier item.
        if (priceUtil.isRestocked(this.item.getItemId())) {
            stockState = 1;
            priceView.setTextColor(resources.getColor(R.color.red));
            // For example, the out_of_stock string, then "- ", then the compact price for
            // priceKey.
            priceView.setText(resources.getString(R.string.out_of_stock) + "- " + CurrencyFormat.formatCompact(this.item.getTakeAwayPriceBySource(priceKey)));
        } else {
            stockState = 0;
            priceView.setText(CurrencyFormat.formatCompact(this.item.getTakeAwayPriceBySource(priceKey)));
            priceView.setTextColor(resources.getColor(R.color.white));
        }

        if (this.item.isItemService()) {
            priceView.setBackgroundColor(resources.getColor(R.color.color_end));
        } else {
            priceView.setBackgroundColor(resources.getColor(R.color.bg_trans));
        }

        // Refreshes the counter so a recycled row shows this item's quantity.
        updateQuantity();
    }

    public final void bindWithSale(Object obj, Sale sale) {
        bind((ItemDetail) obj);
        // An item whose ID is in the sale's buffet list gets state 2, which overrides 0 or 1. The
        // text color stays as bind set it: red if out of stock, white otherwise.
        if (App.getInstance().getPosStore().containsItemInIds(item.getItemId(), sale.getExtraData().getItemBuffet())) {
            stockState = 2;
            priceView.setText(resources.getString(R.string.un_valid_buffet) + "- " + CurrencyFormat.formatCompact(this.item.getTakeAwayPriceBySource(priceKey)));
        }
    }
}
