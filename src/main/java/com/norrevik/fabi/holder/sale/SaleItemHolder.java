/*
 * Binds one cart line (a SaleDetail2) to a row view and carries out the actions taken on it.
 * createView must run before bind, because bind writes into the text views that createView looks
 * up. bind shows the name, the price including toppings, the quantity or service duration, the
 * cooking-time colours, a struck-through original price, the notes and the order time.
 * Context-menu choices come back through onItemSelected and lead to removal, pausing or resuming
 * timed service, copying, or discount removal, some of them behind a PIN or reason dialog. The
 * helper dialogs reach the holder's cart manager, change tracker, line and listener through static
 * accessors.
 */
package com.norrevik.fabi.holder.sale;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.item.ItemServiceJobs;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2;
import com.norrevik.fabi.customview.LongClickDispatcher;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.ItemServiceLogDao;
import com.norrevik.fabi.dialog.fragment.DialogContextFragment;
import com.norrevik.fabi.dialog.fragment.ItemSelectedCallback;
import com.norrevik.fabi.fragment.order.orderaction.DialogEditSaleDetailFragment;
import com.norrevik.fabi.holder.BaseViewHolder;
import com.norrevik.fabi.holder.order.ActionClickListener;
import com.norrevik.fabi.model.other.ListItem;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleChangeLog;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.PermissionUtil;
import com.norrevik.fabi.util.SaleDialogs;
import com.norrevik.fabi.util.ToastUtil;

import app.account.UserSession;
import app.config.SessionInfo;

import java.util.ArrayList;
import java.util.Calendar;
import text.TextJoiner;
import com.norrevik.fabi.util.PosHelper;

public class SaleItemHolder extends BaseViewHolder implements ItemSelectedCallback {
  private final AppCompatActivity hostActivity;
  /**
   * Null when the holder is built with the read-only constructor, so each caller of onChanged
   * checks for null first.
   */
  private SaleHolderListener listener;
  private final SaleCartManager cartManager;
  private OrderChangeTracker2 changeTracker;
  private TextView nameText, priceText, discountText, noteText, timeText;
  private TextView countText;
  /**
   * Set only by bind; the actions and attachToSale read it, so they assume bind has already run.
   */
  private SaleDetail2 item;
  /**
   * When false, createView registers no click or long-click handlers on the row.
   */
  private boolean clickable = true;

  public SaleItemHolder(Activity activity, SaleCartManager cartManager, OrderChangeTracker2 changeTracker, SaleHolderListener listener) {
    super(activity);
    hostActivity = (AppCompatActivity) activity;
    this.cartManager = cartManager;
    this.listener = listener;
    this.changeTracker = changeTracker;
  }

  /**
   * Read-only variant: the listener and change tracker stay null and click handling is turned off.
   */
  public SaleItemHolder(Activity activity, SaleCartManager cartManager) {
    super(activity);
    hostActivity = (AppCompatActivity) activity;
    this.cartManager = cartManager;
    clickable = false;
  }

  /**
   * Blocked while the cart uses a voucher. Otherwise it opens the edit dialog with a
   * SaleItemCallback, so a confirmed edit rebinds this row and notifies the listener.
   */
  public static void onEditClick(SaleItemHolder holder) {
    if (holder.cartManager.hasVoucher()) {
      ToastUtil.showToastResId(R.string.dang_su_dung_voucher);
      return;
    }
    DialogEditSaleDetailFragment dialog = DialogEditSaleDetailFragment.newInstance(holder.item, holder.cartManager, holder.changeTracker);
    dialog.setSaleHolder(new SaleItemCallback(holder));
    dialog.show(holder.hostActivity.getSupportFragmentManager(), holder.tag);
  }

  /**
   * Also blocked while a voucher is in use. Each menu entry's position is the action code that
   * onItemSelected switches on.
   */
  public static void showContextMenu(SaleItemHolder holder) {
    if (holder.cartManager.hasVoucher()) {
      ToastUtil.showToastResId(R.string.dang_su_dung_voucher);
      return;
    }
    DialogContextFragment contextDialog = new DialogContextFragment(true, false);
    contextDialog.showCopy = true;
    contextDialog.setTitle(holder.item.getItemName());
    // Copy, remove and start/stop are offered only for active or special-time lines. Special-time
    // lines get start (4); other lines get stop (3).
    if (holder.item.isActive() || holder.item.isSpecialTime()) {
      ArrayList<ListItem> selects = new ArrayList<>();
      ListItem copyItem = new ListItem();
      copyItem.setTitle(holder.resources.getString(R.string.context_menu_copy));
      copyItem.setPosition(5);
      selects.add(copyItem);

      ListItem costItem = new ListItem();
      costItem.setTitle(holder.resources.getString(R.string.context_menu_xoa));
      costItem.setPosition(1);
      selects.add(costItem);

      if (holder.item.isSpecialTime()) {
        ListItem itemStart = new ListItem();
        itemStart.setTitle(holder.resources.getString(R.string.context_menu_start));
        itemStart.setPosition(4);
        selects.add(itemStart);
      } else {
        ListItem itemStart2 = new ListItem();
        itemStart2.setTitle(holder.resources.getString(R.string.context_menu_stop));
        itemStart2.setPosition(3);
        selects.add(itemStart2);
      }
      contextDialog.addItems(selects);
    }

    // The remove-discount option appears only when the line's promotion id equals the
    // direct-discount type.
    if (Promotion.DISCOUNT_DIRECT_TYPE.equals(holder.item.getPromotionId()))
      contextDialog.showRemoveDiscount = true;
    contextDialog.setListener(holder);
    contextDialog.show(holder.hostActivity.getSupportFragmentManager(), holder.tag);
  }

  /**
   * Shows the reprint dialog for the bound line in the given sale.
   */
  public static void openSaleDialog(SaleItemHolder holder, Activity activity, Sale sale) {
    SaleDialogs.showReprintDialog(activity, sale, holder.item);
  }

  /**
   * Static accessors that give the dialogs and listeners in this package access to the holder's
   * private state.
   */
  public static SaleDetail2 getItem(SaleItemHolder holder) {
    return holder.item;
  }

  public static SaleHolderListener getListener(SaleItemHolder holder) {
    return holder.listener;
  }

  public static OrderChangeTracker2 getChangeTracker(SaleItemHolder holder) {
    return holder.changeTracker;
  }

  public static SaleCartManager getCartManager(SaleItemHolder holder) {
    return holder.cartManager;
  }

  // Menu codes: 1 remove, 3 stop, 4 start, 5 copy, 6 remove discount
  @Override
  public final void onItemSelected(final int postion, int positionId) {
    switch (positionId) {
      case 1: {
        // The drop permission is checked against the copyDetailWithToppings result with its
        // quantity set to 0. When canDropItem returns true, a PIN is requested first; otherwise
        // confirmRemove runs straight away.
        SaleDetail copy = ConverUtil.copyDetailWithToppings(item);
        copy.setQuantity(0);
        if (PermissionUtil.canDropItem(cartManager, changeTracker, copy)) {
          showOptionDialog(1);
        } else
          confirmRemove();
      }
      break;
      case 3: {
        // Stop acts only when isLastTimeInMillis is false. It applies the order's service time,
        // refreshes the count text, rewrites the stored time, recolours the count and logs the
        // change.
        if (!item.isLastTimeInMillis()) {
          ItemServiceJobs.applyOrderServiceTime(cartManager);
          countText.setText(CurrencyFormat.formatPlainValue(item.getQuantity()));

            // If the stored last-service value has more digits than the current epoch
            // milliseconds, it is cut back to that many leading digits. For example, with a
            // 13-digit clock a 19-digit value keeps its first 13 digits.
            int length = String.valueOf(System.currentTimeMillis()).length();
            String timeString = String.valueOf(item.getLastTimeService());

            if (timeString.length() > length) {
                     String firstPartTime = timeString.substring(0, length);
                    long convertedTime = Long.parseLong(firstPartTime);

                    item.setLastTimeService(convertedTime);
            }

            // A fixed six-digit suffix is appended and parsed back, so a 13-digit time becomes 19
            // digits. The trim above removes that suffix again before a later stop, so suffixes do
            // not pile up.
            String newTime = item.getLastTimeService()+ "000207";
            item.setLastTimeService(Long.parseLong(newTime));
            updateCountColor();
            saveItemTime(item);
        }
      }
      break;
      case 4:
        // Start stores the later of normalizeLastTimeService and the system clock, so a stored
        // time that is ahead of the clock is kept.
        long curTime = item.normalizeLastTimeService();
        long sysTime = System.currentTimeMillis();
        if (sysTime < curTime) {
          item.setLastTimeService(curTime);
        } else {
          item.setLastTimeService(sysTime);
        }
        updateCountColor();
        saveItemTime(item);
        break;
      case 5: {
        // The same line is passed as both the dialog's line and the copy source; the copy is made
        // only once a positive quantity is confirmed.
        SaleDetail2 copy = item;
        CopyQuantityDialog dialog = new CopyQuantityDialog(this, context, copy, copy);
        dialog.show();
        break;
      }
      case 6:
        // When the PosHelper.hasPermission check on "SALE_PROMO.ITEM_DISCOUNT" is true, discounts are removed at
        // once; otherwise a PIN is asked first.
        if (PosHelper.hasPermission("SALE_PROMO.ITEM_DISCOUNT")) {
          submitEdit();
        } else {
          showOptionDialog(6);
        }
        break;
    }
  }

  /**
   * Computes the minutes from today's date at the line's hour and minute until now; the calendar
   * keeps the current seconds. If that exceeds the cooking time, or 15 minutes when timeCooking is
   * 0, the label turns white on the delivery colour. Example: ordered at 12:00, now 12:20,
   * timeCooking 600000 ms (10 minutes), so 20 > 10 and the label is highlighted.
   */
  public final void adjustTimeColor(SaleDetail2 item) {
    final long currentTimeMillis = System.currentTimeMillis();

    final Calendar orderCal = Calendar.getInstance();
    orderCal.set(Calendar.HOUR_OF_DAY, item.getHour());
    orderCal.set(Calendar.MINUTE, item.getMinute());
    long deltaTime = (currentTimeMillis - orderCal.getTimeInMillis()) / 60000;
    long timeCooking = item.getTimeCooking() / 60000;

    final long timeMax = timeCooking == 0 ? 15 : timeCooking;
    if (deltaTime > timeMax) {
      this.timeText.setTextColor(resources.getColor(R.color.white));
      this.timeText.setBackgroundColor(resources.getColor(R.color.color_deliveri));
    }
  }

  /**
   * Action 6 uses the discount text, action 1 the removal text, and any other action an empty
   * description. On a valid PIN, SalePinDialog calls back submitEdit or confirmRemove.
   */
  public final void showOptionDialog(final int action) {
    String description;
    if (6 == action) {
      description = App.getInstance().getStringRes(R.string.not_per_discount_direct_items);
    } else if (1 == action) {
      description = App.getInstance().getStringRes(R.string.not_per_remove_items);
    } else {
      description = "";
    }
    SalePinDialog dialog = new SalePinDialog(this, context, description, cartManager.getOrderId(), action);
    dialog.show();
  }

  /**
   * Inflates the row without a parent and stores this holder as the view's tag.
   */
  public final void createView(LayoutInflater inflater, ViewGroup parent) {
    View itemInCart = inflater.inflate(R.layout.adapter_item_in_cart, null);
    nameText = itemInCart.findViewById(R.id.name);
    priceText = itemInCart.findViewById(R.id.price);
    countText = itemInCart.findViewById(R.id.count_cart);
    discountText = itemInCart.findViewById(R.id.discount);
    timeText = itemInCart.findViewById(R.id.time);
    noteText = itemInCart.findViewById(R.id.note);
    setView(itemInCart);
    if (clickable) {
      itemInCart.setOnClickListener(new ActionClickListener(this, 16));
      itemInCart.setOnLongClickListener(new LongClickDispatcher(this, 10));
    }
    itemInCart.setTag(this);
  }

  /**
   * Writes two logs for a service-time change. The first is a sale change log: a snapshot of the
   * current order with the line appended, and an edited copy stamped with session fields, the
   * current time, the current user and a note.
   */
  public final void saveItemTime(SaleDetail2 item) {
    App.getInstance();
    DataLogDataSource logDataSource = DataLogDataSource.getInstance();

    Sale currentSale = Sale.copy(cartManager.getOrder());
    SaleChangeLog changeLog = new SaleChangeLog();
    changeLog.setTranId(currentSale.getTranId());
    Sale editedSale = Sale.copy(currentSale);

    UserSession user = App.getInstance().getLocalDataStore();
    SessionInfo sessionInfo = App.getInstance().getPosConfig();
    editedSale.setCityUid(sessionInfo.getCityUid());
    editedSale.setShiftId(sessionInfo.getAmountAdjustment()); // set amountadjustment
    editedSale.setBrandUid(sessionInfo.getBrandUid());
    editedSale.setCompanyUid(sessionInfo.getCompanyUid());
    editedSale.setDeviceCode(sessionInfo.getDeviceCode());

    long now = System.currentTimeMillis();
    editedSale.setStartDate(now);
    editedSale.setTranDate(now);
    editedSale.setEmployeeName(user.getDisplayName());
    editedSale.setEmployeeId(user.getId());
    // "#status" becomes RESUME when the line is not in special time, and PAUSE otherwise.
    String notePattern = App.getInstance().getStringRes(R.string.edit_item_service);
    String statusText = !item.isSpecialTime() ?
            notePattern.replace("#status", "RESUME") : notePattern.replace("#status", "PAUSE");
    editedSale.getExtraData().setNote(statusText);

    // The changed line is appended to the current-sale snapshot, which is stored as the log's
    // current state.
    currentSale.getSaleDetails().add(item);
    changeLog.setChangeData(editedSale);
    changeLog.setSaleCurrent(currentSale);
    changeLog.setLogType("LOG_ITEM_TIME_SERVICE");
    logDataSource.insertSaleLog(changeLog);

    // The service log decides its status differently, by isLastTimeInMillis. It passes the same
    // quantity and the same last-service time as both the before and after values.
    String logStatus = item.isLastTimeInMillis() ? "PAUSE" : "RESUME";
    ItemServiceLogDao serviceLogger = ItemServiceLogDao.getInstance(App.getInstance());
    serviceLogger.insertLog(logStatus,
        "ORDER_UI",
        cartManager.getOrder().getTranId(),
        item,
        item.getQuantity(),
        item.getQuantity(),
        item.getLastTimeService(),
        item.getLastTimeService(),
        "");
  }

  /**
   * Only clears the discounts and notifies the listener; it neither saves the cart nor rebinds the
   * row.
   */
  public final void submitEdit() {
    item.resetDiscounts();
    if (listener != null)
      listener.onChanged();
  }

  /**
   * When the delete-note setting is on and the item belongs to the original order, removal goes through a
   * reason dialog instead. Otherwise the item is removed and saved at once.
   */
  public final void confirmRemove() {
    if (App.getInstance().getPosData().getExtraData().isNoteDeleteItemEnabled()) {
      if (changeTracker.containsOriginal(item)) {
        SaleReasonDialog dialog = new SaleReasonDialog(this, context);
        dialog.show();
        return;
      }
    }
    // The line is removed before saveChanges so that the save no longer contains it; the listener
    // refreshes last.
    cartManager.removeItem(item);
    cartManager.saveChanges();
    if (listener != null) listener.onChanged();
  }

  /**
   * Three states, each with its own background: no service time (zero or less) gives grey text on
   * a plain border, special time gives one coloured border and active service another, both with
   * white text.
   */
  public final void updateCountColor() {
    if (item.getLastTimeService() <= 0) {
      countText.setTextColor(resources.getColor(R.color.text_36));
      countText.setBackgroundResource(R.drawable.border_color_dc);
    } else {
      if (item.isSpecialTime()) {
        countText.setBackgroundResource(R.drawable.border_color_fc4d16);
        countText.setTextColor(resources.getColor(R.color.white));
      } else {
        countText.setBackgroundResource(R.drawable.border_color_005ea5);
        countText.setTextColor(resources.getColor(R.color.white));
      }
    }
  }

  /**
   * Stores the line, then fills every view. Because later actions read the stored line, bind must
   * run before any menu action or attachToSale.
   */
  public final void bind(SaleDetail2 item) {
    this.item = item;
    String itemName = this.item.getItemName();
    // When the settings ask for it, the unit id is added in parentheses after the name.
    if (App.getInstance().getPosConfig().getSettings().isDisplayUnitInCart()) {
      itemName += " (" + this.item.getUnitId() + ")";
    }
    nameText.setText(itemName);
    // The price is the split amount plus the topping amounts; it is also the base for the
    // struck-through original price.
    double amount = this.item.getSplitAmount() + this.item.sumToppingAmounts();
    priceText.setText(CurrencyFormat.formatWithCurrency(amount));

    // Lines with time service show a formatted duration instead of the quantity.
    if (this.item.hasTimeService()) {
      countText.setText(this.item.formatDuration());
    } else {
      countText.setText(CurrencyFormat.formatPlainValue(this.item.getQuantity()));
    }

    // Time-label colours: nothing done and no cooking time gives grey on transparent. Nothing done
    // gives the plain label, which adjustTimeColor may highlight. Partly done gives white on
    // orange, still subject to adjustTimeColor. Fully done gives white on blue. If the done count
    // is above the quantity, no branch runs and the previous colours stay.
    if (this.item.getQuantityDone() == 0) {
      if (this.item.getTimeCooking() == 0) {
        this.timeText.setBackgroundColor(Color.TRANSPARENT);
        this.timeText.setTextColor(resources.getColor(R.color.color_808080));
      } else {
        adjustTimeColor(this.item);
      }
    } else if (this.item.getQuantityDone() < this.item.getQuantity()) {
      this.timeText.setTextColor(resources.getColor(R.color.white));
      this.timeText.setBackgroundColor(resources.getColor(R.color.orange_one));
      adjustTimeColor(this.item);
    } else if (this.item.getQuantityDone() == this.item.getQuantity()) {
      this.timeText.setBackgroundColor(resources.getColor(R.color.blue_one));
      this.timeText.setTextColor(resources.getColor(R.color.white));
    }

    // The first non-zero of the two discount sums is used; the original price is shown struck
    // through as amount plus discount. For example, amount 90 and discount 10 show 90 with 100
    // struck through.
    double discount = this.item.getDiscountAmount() + this.item.sumToppingCount();
    double discount2 = this.item.computeAmountDiscountOnPrice() + this.item.sumToppingBase();
    if (discount != 0) {
      discountText.setVisibility(View.VISIBLE);
      priceText.setText(CurrencyFormat.formatWithCurrency(amount));
      discountText.setText(CurrencyFormat.formatWithCurrency(amount + discount));
      discountText.setPaintFlags(discountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    } else if (discount2 != 0) {
      discountText.setVisibility(View.VISIBLE);
      priceText.setText(CurrencyFormat.formatWithCurrency(amount));
      discountText.setText(CurrencyFormat.formatWithCurrency(amount + discount2));
      discountText.setPaintFlags(discountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    } else {
      discountText.setVisibility(View.GONE);
    }

    // The topping description and the line's own note are joined with a newline separator, and the
    // note view is hidden when the result is empty.
    String note = this.item.describeToppings();
    if (!TextUtils.isEmpty(this.item.getNote())) {
      note = TextJoiner.join(note, "\n")
          .append(this.item.getNote())
          .toString();
    }
    noteText.setText(note);
    if (TextUtils.isEmpty(note)) {
      noteText.setVisibility(View.GONE);
    } else {
      noteText.setVisibility(View.VISIBLE);
    }

    timeText.setVisibility(View.VISIBLE);
    // Hour and minute are zero-padded to two digits, so 9 and 5 show as "09:05".
    String timeValue = String.format("%02d", this.item.getHour()) + ":"
        + String.format("%02d", this.item.getMinute());
    timeText.setText(timeValue);

    updateCountColor();
  }

  /**
   * Affects only a later createView call; handlers already on an existing row stay in place.
   */
  public final void disableClick() {
    clickable = false;
  }

  /**
   * Adds the bound line to the given sale and replaces the row's click handler with one that opens
   * the reprint dialog for that sale.
   */
  public final void attachToSale(Activity activity, Sale sale) {
    sale.getSaleDetails().add(item);
    this.getView().setOnClickListener(new SaleItemClickListener(this, activity, sale));
  }
}
