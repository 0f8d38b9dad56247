/*
 * Click handler for topping rows. Action 0 goes to ToppingHolder.onDeleteClick and any other value
 * to onItemClick, each of which passes the holder's topping to its listener.
 */
package com.norrevik.fabi.holder.sale;

import android.view.View;

public final class ToppingClickListener implements View.OnClickListener {
  public final int action;
  public final ToppingHolder holder;

  public ToppingClickListener(ToppingHolder holder, int action) {
    this.action = action;
    this.holder = holder;
  }

  @Override
  public final void onClick(View view) {
    switch (action) {
      case 0:
        ToppingHolder.onDeleteClick(holder);
        return;
      default:
        ToppingHolder.onItemClick(holder);
        return;
    }
  }
}
