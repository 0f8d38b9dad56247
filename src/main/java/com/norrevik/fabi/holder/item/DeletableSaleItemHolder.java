/*
 * Shows one sale topping as a tappable chip with a delete button, styled as selected or unselected
 * by its quantity. The constructor wires the root view to an edit event and the delete view to a
 * delete event through SaleItemClickListener, which call notifyItemClick and notifyDelete. Both
 * handlers read the topping stored by bind, so bind must run before any click is handled.
 */
package com.norrevik.fabi.holder.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.item.ItemToppingAdapter;
import com.norrevik.fabi.bussiness.item.OutOfStockBussiness;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.ToastUtil;

public class DeletableSaleItemHolder extends RecyclerItemHolder {
    public static final int DEFAULT_STATE = 0;

    private SaleTopping saleItem;
    private TextView nameView;
    private TextView priceView;
    OutOfStockBussiness itemManager;
    private View deleteView;
    private TextView quantityView;
    private View layoutView;

    protected LayoutInflater inflater;

    private SaleItemActionListener listener;
    private ItemToppingAdapter adapter;
    public DeletableSaleItemHolder(Context parent, View v, ItemToppingAdapter adapter, SaleItemActionListener listener) {
        super(parent, v);
        this.itemManager = OutOfStockBussiness.getInstance(parent);
        this.listener = listener;
        this.adapter = adapter;

        View view = getView();
        deleteView = view.findViewById(R.id.delete);
        nameView = view.findViewById(R.id.name);
        priceView = view.findViewById(R.id.price);
        layoutView = view.findViewById(R.id.layout);
        quantityView = view.findViewById(R.id.quantity);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view.setOnClickListener(new SaleItemClickListener(this, SaleItemClickListener.EVENT_CLICK_EDIT_ITEM));
        deleteView.setOnClickListener(new SaleItemClickListener(this, SaleItemClickListener.EVENT_CLICK_DELETE_ITEM));
    }

    /**
     * Rejects the click with a toast when the topping is inactive (checkActive 0) or its item id
     * is out of stock, tested in that order, so a topping that is both shows only the inactive
     * message. Otherwise the topping goes to onSaleItemClick.
     */
    public static void notifyItemClick(DeletableSaleItemHolder holder) {
        if (holder.saleItem.checkActive == 0) {
            ToastUtil.showToastResId(R.string.items_not_active);

            return;
        }

        if (holder.itemManager.isOutOfStock(holder.saleItem.getItemIdOrEmpty())) {
            ToastUtil.showToastResId(R.string.out_of_stock);
            return;
        }

        holder.listener.onSaleItemClick(holder.saleItem);
    }

    /**
     * No checks here: delete is forwarded through onSaleItemLongClick even for inactive or
     * out-of-stock toppings.
     */
    public static void notifyDelete(DeletableSaleItemHolder holder) {
        holder.listener.onSaleItemLongClick(holder.saleItem);
    }

    public final void bind(Object data) {
        this.saleItem = (SaleTopping) data;
        nameView.setText(this.saleItem.getItemName());
        // Quantity 0 means unselected: muted text_36 colors, the unselected border, the delete
        // button hidden, and the price shown as the unit price or the out-of-stock label.
        if (this.saleItem.getQuantity() == 0) {

            quantityView.setTextColor(resources.getColor(R.color.text_36));
            nameView.setTextColor(resources.getColor(R.color.text_36));
            priceView.setTextColor(resources.getColor(R.color.text_36));

            layoutView.setBackgroundResource(R.drawable.border_topping_unselect);
            deleteView.setVisibility(View.GONE);

            // INVISIBLE keeps the view's space in the layout, unlike the GONE used for the delete
            // button; the text is cleared as well.
            quantityView.setVisibility(View.INVISIBLE);
            quantityView.setText("");

            if (itemManager.isOutOfStock(saleItem.getItemIdOrEmpty())) {
                priceView.setText(resources.getString(R.string.out_of_stock));
            } else {
                priceView.setText(CurrencyFormat.formatCompact(saleItem.getPrice()));
            }
        } else {
            quantityView.setVisibility(View.VISIBLE);
            // The count is shown in brackets, e.g. a quantity that toPlainNumber renders as "2"
            // gives "(2) ".
            String quan = "(" + CurrencyFormat.toPlainNumber(saleItem.getQuantity()) + ") ";
            quantityView.setText(quan);

            deleteView.setVisibility(View.VISIBLE);

            layoutView.setBackgroundResource(R.drawable.border_topping_select);
            nameView.setTextColor(resources.getColor(R.color.white));
            priceView.setTextColor(resources.getColor(R.color.white));
            quantityView.setTextColor(resources.getColor(R.color.white));

            if (itemManager.isOutOfStock(saleItem.getItemIdOrEmpty())) {
                String text = resources.getString(R.string.out_of_stock);
                // A selected out-of-stock topping shows the label, then "- ", then the payable
                // amount rather than the unit price.
                text += "- " + CurrencyFormat.formatCompact(saleItem.getPayableAmount());
                priceView.setText(text);
            } else {
                priceView.setText(CurrencyFormat.formatCompact(saleItem.getPayableAmount()));
            }
        }

        // Set in both cases so a recycled chip does not keep the half transparency of an earlier
        // inactive topping.
        if (saleItem.checkActive == 0) {
            layoutView.setAlpha((float) 0.5);
        } else {
            layoutView.setAlpha((float) 1);
        }
    }
}
