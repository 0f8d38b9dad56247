/*
 * Shows one sale topping as a selectable chip with no delete button, styled by whether its
 * quantity is zero. The constructor routes a tap on the whole view through a HolderClickListener.
 * notifyItemClick applies the active and stock checks before passing the topping to
 * SaleItemSelectListener, and it reads the topping stored by bind, so bind must run first.
 */
package com.norrevik.fabi.holder.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.item.ItemToppingNewAdapter;
import com.norrevik.fabi.bussiness.item.OutOfStockBussiness;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.combo.HolderClickListener;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.ToastUtil;

public class SaleItemHolder extends RecyclerItemHolder {
    public static final int DEFAULT_STATE = 0;

    private SaleTopping saleItem;
    private TextView nameView;
    private TextView priceView;
    /**
     * The out-of-stock lookup is used both when binding and when a tap is checked.
     */
    OutOfStockBussiness itemManager;
    private TextView quantityView;
    private View layoutView;

    private SaleItemSelectListener listener;

    protected LayoutInflater inflater;

    private ItemToppingNewAdapter adapter;

    public SaleItemHolder(Context parent, View v, ItemToppingNewAdapter adapter, SaleItemSelectListener listener) {
        super(parent, v);
        this.itemManager = OutOfStockBussiness.getInstance(parent);
        this.listener = listener;
        this.adapter = adapter;

        View view = getView();
        nameView = view.findViewById(R.id.name);
        priceView = view.findViewById(R.id.price);
        quantityView = view.findViewById(R.id.quantity);
        layoutView = view.findViewById(R.id.layout);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view.setOnClickListener(new HolderClickListener(this, 16));
    }

    /**
     * Inactive (checkActive 0) is tested before out of stock, so a topping that is both shows only
     * the not-active toast; only a topping that passes both checks reaches onSaleItemSelected.
     */
    public static void notifyItemClick(SaleItemHolder holder) {
        if (holder.saleItem.checkActive == 0) {
            ToastUtil.showToastResId(R.string.items_not_active);

            return;
        }

        if (holder.itemManager.isOutOfStock(holder.saleItem.getItemIdOrEmpty())) {
            ToastUtil.showToastResId(R.string.out_of_stock);
            return;
        }

        holder.listener.onSaleItemSelected(holder.saleItem);
    }

    public final void bind(Object data) {
        this.saleItem = (SaleTopping) data;
        // Quantity 0 gives the unselected border, muted text_36 colors, a hidden but space-keeping
        // quantity view, and the unit price or the out-of-stock label.
        if (this.saleItem.getQuantity() == 0) {

            quantityView.setTextColor(resources.getColor(R.color.text_36));
            priceView.setTextColor(resources.getColor(R.color.text_36));
            nameView.setTextColor(resources.getColor(R.color.text_36));

            layoutView.setBackgroundResource(R.drawable.border_topping_unselect);

            quantityView.setVisibility(View.INVISIBLE);
            quantityView.setText("");

            if (itemManager.isOutOfStock(saleItem.getItemIdOrEmpty())) {
                priceView.setText(resources.getString(R.string.out_of_stock));
            } else {
                priceView.setText(CurrencyFormat.formatCompact(saleItem.getPrice()));
            }
        } else {
            quantityView.setVisibility(View.VISIBLE);
            // For example, a quantity that toPlainNumber renders as "3" shows "(3) ".
            String quan = "(" + CurrencyFormat.toPlainNumber(saleItem.getQuantity()) + ") ";
            quantityView.setText(quan);

            layoutView.setBackgroundResource(R.drawable.border_topping_select);
            nameView.setTextColor(resources.getColor(R.color.white));
            quantityView.setTextColor(resources.getColor(R.color.white));
            priceView.setTextColor(resources.getColor(R.color.white));

            // A selected out-of-stock topping keeps its payable amount after the label and "- ",
            // so the charge stays visible.
            if (itemManager.isOutOfStock(saleItem.getItemIdOrEmpty())) {
                String text = resources.getString(R.string.out_of_stock);
                text += "- " + CurrencyFormat.formatCompact(saleItem.getPayableAmount());
                priceView.setText(text);
            } else {
                priceView.setText(CurrencyFormat.formatCompact(saleItem.getPayableAmount()));
            }
        }
        nameView.setText(this.saleItem.getItemName());
        // Alpha is reassigned on every bind so a recycled chip drops the 0.5 dimming of an earlier
        // inactive topping.
        if (saleItem.checkActive == 0) {
            layoutView.setAlpha((float) 0.5);
        } else {
            layoutView.setAlpha((float) 1);
        }
    }
}
