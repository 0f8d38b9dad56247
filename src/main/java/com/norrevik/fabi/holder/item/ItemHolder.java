/*
 * Shows an item's name, category, take-away price, eat-with label and image in a list row, and
 * grays the row out when the item is inactive. A tap on the row passes the bound item to
 * ItemClickListener, reading the field at tap time so a recycled row reports its current item.
 */
package com.norrevik.fabi.holder.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.util.ImageLoaderBussiness;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.util.CurrencyFormat;

public class ItemHolder extends RecyclerItemHolder {
    public static final int TYPE_NONE = 0;

    private TextView nameView, typeNameView, valueView, eatWithView;
    private SimpleDraweeView imageView;
    private ItemClickListener listener;
    private ItemDetail item;

    public ItemHolder(Context context, View convertView, ItemClickListener listener) {
        super(context, convertView);
        this.listener = listener;

        nameView = getView().findViewById(R.id.name);
        imageView = getView().findViewById(R.id.image);
        valueView = getView().findViewById(R.id.value);
        eatWithView = getView().findViewById(R.id.eat_with);
        typeNameView = getView().findViewById(R.id.type_name);

        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }


    public final void bind(Object obj) {
        item = (ItemDetail) obj;

        // eatWith 0 shows the main_item label; any other value shows showing_on_menu.
        if (item.getEatWith() == 0) {
            eatWithView.setText(getView().getResources().getString(R.string.main_item));
        } else {
            eatWithView.setText(getView().getResources().getString(R.string.showing_on_menu));
        }

        nameView.setText(item.getItemName());
        // equals is called on getItemTypeId, so a null type ID throws NullPointerException. The
        // ITEM_TYPE_OTHER ID shows the localized "other" string instead of the stored type name.
        String typeName = item.getItemTypeId().equals("ITEM_TYPE_OTHER") ? App.getInstance().getStringRes(R.string.other) : item.getItemTypeName();
        typeNameView.setText(App.getInstance().getStringRes(R.string.categories) + ": " + typeName);
        valueView.setText(CurrencyFormat.formatWithCurrency(item.getTaPrice()));

        // Order of precedence: thumbnail path, then item color, then the default placeholder.
        if (!TextUtils.isEmpty(item.getImagePathThumb())) {
            ImageLoaderBussiness.loadResizedImage(item.getImagePathThumb(), imageView);
        } else if (!TextUtils.isEmpty(item.getItemColor())) {
            try {
                imageView.setBackgroundColor(Color.parseColor(item.getItemColor()));
            } catch (IllegalArgumentException e) {
                imageView.getHierarchy().setPlaceholderImage(R.drawable.thumb_defaut_item);
            }
        } else {
            imageView.getHierarchy().setPlaceholderImage(R.drawable.thumb_defaut_item);
        }

        // Only 1 counts as active; any other value paints all four texts DCDCDC.
        if (item.getActive() == 1) {
            nameView.setTextColor(resources.getColor(R.color.text_36));
            valueView.setTextColor(resources.getColor(R.color.text_36));
            typeNameView.setTextColor(resources.getColor(R.color.text_36));
            eatWithView.setTextColor(resources.getColor(R.color.blue_one));
        } else {
            nameView.setTextColor(resources.getColor(R.color.DCDCDC));
            typeNameView.setTextColor(resources.getColor(R.color.DCDCDC));
            valueView.setTextColor(resources.getColor(R.color.DCDCDC));
            eatWithView.setTextColor(resources.getColor(R.color.DCDCDC));

        }
    }
}
