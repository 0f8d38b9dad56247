/*
 * Shows one per-source item price as HTML: the source name in bold, then an amount label and the
 * formatted price. A tap on the row runs removeItem, which calls ItemPriceCallback.onEdit. A tap
 * on the remove icon runs editItem, which calls onDelete. Both pass the bound price, and the
 * listener must implement ItemPriceCallback or the cast throws ClassCastException.
 */
package com.norrevik.fabi.holder.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import channel.AgData;
import strings.StringUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.menumanage.itemmanage.ItemPriceCallback;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.item.ItemPrice;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;
import text.TextJoiner;
import com.norrevik.fabi.util.PosHelper;

public class SelectedItemHolder extends RecyclerItemHolder {
    public static final int TYPE_NONE = 0;
    private TextView nameView;
    private ImageView removeView;
    private ItemRemoveListener listener;
    private ItemPrice item;

    public SelectedItemHolder(Context context, View convertView, ItemRemoveListener listener) {
        super(context, convertView);
        this.listener = listener;

        nameView = getView().findViewById(R.id.name);
        removeView = getView().findViewById(R.id.remove);
        // Index 0 runs removeItem and 1 runs editItem, through RemoveItemClickListener's switch.
        getView().setOnClickListener(new RemoveItemClickListener(this, 0));
        removeView.setOnClickListener(new RemoveItemClickListener(this, 1));
    }

    protected void removeItem() {
        ((ItemPriceCallback) listener).onEdit(item);
    }

    protected void editItem() {
        ((ItemPriceCallback) listener).onDelete(item);
    }

    public final void bind(Object obj) {
        item = (ItemPrice) obj;

        // When getTax returns null, the raw source ID is shown in place of a source name.
        AgData ag = App.getInstance().getPosStore().getTax(item.getSourceId());
        StringBuilder builder = TextJoiner.join("<b>", ag != null ? ag.getSourceName() : item.getSourceId(), "</b> - ");
        // adds the amount label
        PosHelper.appendLabel(R.string.so_tien, ": <b>", builder);
        // For example, "<b>source</b> - " plus the so_tien label, ": <b>", the formatted price and
        // "</b>".
        String html = builder.append(CurrencyFormat.formatWithCurrency(item.getPrice())).append("</b>").toString();

        KeyboardUtils.setHtmlText(nameView, html);
    }
}
