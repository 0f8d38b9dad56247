/*
 * Row holder for one topping in the cart's topping list. createView inflates the row, wires the
 * delete view to action 0 and the whole row to action 1 of ToppingClickListener, and must run
 * before bind. bind shows the quantity in parentheses and builds HTML from the bold name and the
 * payable amount, plus a line listing any sub-toppings and an indented note line when a note is
 * set.
 */
package com.norrevik.fabi.holder.sale;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.BaseViewHolder;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;
import text.TextJoiner;

public class ToppingHolder extends BaseViewHolder {
  private ToppingListener listener;
  private SaleTopping topping;
  private View deleteView;
  private TextView itemText;
  private TextView quantityText;

  public ToppingHolder(Context context, ToppingListener listener) {
    super(context);
    this.listener = listener;
  }

  /**
   * Both forward the topping stored by bind, so a tap before bind passes null to the listener.
   */
  public static void onDeleteClick(ToppingHolder holder) {
    holder.listener.onDeleteClick(holder.topping);
  }

  public static void onItemClick(ToppingHolder holder) {
    holder.listener.onItemClick(holder.topping);
  }

  public final void createView(LayoutInflater inflater, ViewGroup parent) {
    View cartView = inflater.inflate(R.layout.adapter_list_cart_topping, null);
    itemText = cartView.findViewById(R.id.item);
    deleteView = cartView.findViewById(R.id.xoa);
    quantityText = cartView.findViewById(R.id.quantity);
    setView(cartView);
    cartView.setTag(this);
    deleteView.setOnClickListener(new ToppingClickListener(this, 0));
    cartView.setOnClickListener(new ToppingClickListener(this, 1));
  }

  public final void bind(Object item) {
    this.topping = (SaleTopping) item;
    quantityText.setText("(" + CurrencyFormat.toPlainNumber(this.topping.getQuantity()) + ")"
        + " ");
    String text;
    // With sub-toppings, a line break follows the amount, and each sub-topping adds its name, its
    // quantity in parentheses and a trailing ", ".
    if (topping.getSubToppings().size() > 0) {
      text = "<b>" + topping.getItemName() + "</b>" + " - " + CurrencyFormat.formatWithCurrency(
          topping.getPayableAmount()) + "<br>";
      if (topping.getSubToppings().size() > 0) {
        text = TextJoiner.concat(text, " - ");
        for (SaleTopping detail : topping.getSubToppings()) {
          text = TextJoiner.join(text)
              .append(detail.getItemName())
              .append(" (")
              .append(CurrencyFormat.toPlainNumber(detail.getQuantity()))
              .append("), ")
              .toString();
        }
      }
    } else {
      text = "<b>" + topping.getItemName() + "</b>" + " - " + CurrencyFormat.formatWithCurrency(
          topping.getPayableAmount());
    }
    // A non-empty note goes on its own indented line, prefixed by the note label and ": ".
    if (!TextUtils.isEmpty(topping.getNote())) {
      StringBuilder builder = TextJoiner.join(text, "<br>   ");
      PosHelper.appendLabel(R.string.note, ": ", builder);
      text = builder.append(topping.getNote()).toString();
    }
    // The built string contains tags, so it is set as HTML rather than as plain text.
    KeyboardUtils.setHtmlText(itemText, text);
  }
}
