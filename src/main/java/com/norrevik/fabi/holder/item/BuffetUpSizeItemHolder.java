/*
 * Shows one buffet item as a tile with its name, a thumbnail or solid color, and its take-away
 * price. The constructor looks up the child views once and wires valueView to a
 * HolderClickListener. bind fills the views and keeps the item, which onValueClick later hands to
 * the UpSizeBuffetFragment reached through the listener.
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
import com.norrevik.fabi.fragment.order.base.IndexCallbackDispatcher;
import com.norrevik.fabi.fragment.order.base.UpSizeBuffetFragment;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.combo.HolderClickListener;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.util.CurrencyFormat;

public class BuffetUpSizeItemHolder extends RecyclerItemHolder {
    public static final int DEFAULT_STATE = 0;

    private String currencyCode;
    private ItemDetail item;
    private TextView nameView;
    private TextView priceView;
    private SimpleDraweeView imageView;
    private TextView valueView;

    private int state = DEFAULT_STATE;

    private ImageView transImage;

    private ItemExtraListener listener;

    private OutOfStockBussiness itemManager;

    public BuffetUpSizeItemHolder(Context parent, View v, String currencyCode, ItemExtraListener listener) {
        super(parent, v);
        this.listener = listener;
        itemManager = OutOfStockBussiness.getInstance(App.getInstance());

        this.currencyCode = currencyCode;
        View view = getView();
        nameView = view.findViewById(R.id.name);
        imageView = view.findViewById(R.id.image);
        valueView = view.findViewById(R.id.value);
        priceView = view.findViewById(R.id.price);
        transImage = view.findViewById(R.id.trans);

        valueView.setOnClickListener(new HolderClickListener(this, 19));
    }

    /**
     * Requires listener to be an IndexCallbackDispatcher whose target is an UpSizeBuffetFragment;
     * any other listener makes the casts throw ClassCastException. Uses the item from the most
     * recent bind, so bind must have run first.
     */
    public static void onValueClick(BuffetUpSizeItemHolder holder) {
        ItemExtraListener callback = holder.listener;
        ItemDetail item = holder.item;
        UpSizeBuffetFragment fragment = ((UpSizeBuffetFragment) ((IndexCallbackDispatcher) callback).target);
        UpSizeBuffetFragment.showSizeDialog(fragment, item);
    }

    public final void bind(ItemDetail item) {

        this.item = item;
        nameView.setText(item.getItemName());
        // Reset on every bind so a recycled holder does not keep an earlier item's color; this
        // transparent background is also what remains if the color below fails to parse.
        transImage.setBackgroundColor(Color.TRANSPARENT);

        // A thumbnail path takes precedence over a color; only an item with neither gets the
        // default image.
        if (!TextUtils.isEmpty(item.getImagePathThumb())) {
            transImage.setImageResource(R.drawable.trans_image);
            settings.loadResizedImage(item.getImagePathThumb(), imageView);
        }
        else if (!TextUtils.isEmpty(item.getItemColor())) {
            try {
                // Clearing the overlay image lets the parsed color fill the tile. Color.parseColor
                // accepts forms such as "#RRGGBB"; a string it rejects throws, and the exception
                // is only logged.
                transImage.setImageResource(0);
                transImage.setBackgroundColor(Color.parseColor(item.getItemColor()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            transImage.setImageResource(R.drawable.trans_image);
            imageView.setActualImageResource(R.drawable.thumb_defaut_item);
        }

        // The price is the take-away price for this holder's currencyCode; service items get the
        // color_end background and all others bg_trans.
        priceView.setText(CurrencyFormat.formatCompact(this.item.getTakeAwayPriceBySource(currencyCode)));
        priceView.setTextColor(resources.getColor(R.color.white));
        if (this.item.isItemService()) {
            priceView.setBackgroundColor(resources.getColor(R.color.color_end));
        } else {
            priceView.setBackgroundColor(resources.getColor(R.color.bg_trans));
        }
    }
}
