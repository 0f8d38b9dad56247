/*
 * Drives the customer panel of the sale screen from the customer stored on the current order of a
 * SaleCartManager. It switches between a block showing name, phone, birthday and points and an
 * add-customer block. The check-in, action and current-customer views get ActionClickListener
 * instances with indexes 0 to 2. Static helpers that take the view as argument expose its private
 * state and actions to those listeners and to the dialog callbacks created here. Applying a member
 * or stored customer writes its details into the order's extra data, then calls onReset, rebinds
 * from the order, starts sync and calls onLoad.
 */
package com.norrevik.fabi.customview;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import callback.FragmentHost;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.orderchange.PromotionBusiness;
import com.norrevik.fabi.database.CustomerDataSource;
import com.norrevik.fabi.fragment.dialog.DialogCheckInDebtFragment;
import com.norrevik.fabi.fragment.order.base.DialogCheckInFragment;
import com.norrevik.fabi.model.other.Member;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.model.store.Customer;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import app.config.PosSettings;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CustomerView {

    private View view;
    private final ImageView actionCustomer;
    private TextView nameView;
    private final View currentCustomer;

    /**
     * When true, the check-in button is hidden while no customer is bound; bindCustomer reads it
     * only in its null branch.
     */
    private boolean hideCheckIn = false;

    private final View addCustomer;
    private final TextView customerName;
    private final TextView customerBirthday;
    private final TextView customerEmail;
    private final View checkInButton;
    private final View changeGiftButton;
    private final TextView pointView;

    private final AppCompatActivity activity;
    private final SaleCartManager business;
    private final ViewStateCallback callback;
    private final PosSettings accountInfo;

    /**
     * Customer last passed to bindCustomer; while it is null, showCustomerDetail does nothing.
     */
    private Customer boundCustomer;
    /**
     * Value 1 makes checkIn open the member dialog and any other value the debtor dialog; it takes
     * the id of the item last chosen in the check-in menu.
     */
    private int checkInType = 1;
    /**
     * Used as the fragment manager tag for every dialog this view shows.
     */
    private String tag = CustomerView.class.getName();

    public CustomerView(AppCompatActivity activity, View view, SaleCartManager business,
                        ViewStateCallback callback) {
        this.view = view;
        this.business = business;
        this.activity = activity;
        actionCustomer = view.findViewById(R.id.action_customer);
        nameView = view.findViewById(R.id.name);
        currentCustomer = view.findViewById(R.id.current_customer);
        addCustomer = view.findViewById(R.id.adcustomer);
        customerName = view.findViewById(R.id.customer_name);
        customerBirthday = view.findViewById(R.id.customer_birthday);
        customerEmail = view.findViewById(R.id.customer_email);
        checkInButton = view.findViewById(R.id.checkin);
        changeGiftButton = view.findViewById(R.id.change_gift);
        pointView = view.findViewById(R.id.point);

        this.callback = callback;
        this.accountInfo = PosHelper.settings();

        // Bound before the click listeners are attached, so at creation the panel already shows
        // any customer the order carries.
        bindCustomer(business.getOrder().getStoreCustomer());
        checkInButton.setOnClickListener(new ActionClickListener(this, 0));
        actionCustomer.setOnClickListener(new ActionClickListener(this, 1));
        currentCustomer.setOnClickListener(new ActionClickListener(this, 2));
    }

    /**
     * The dialog's result comes back through a SaleDetailCallback that holds this view.
     */
    public void showCheckInFragment() {
        DialogCheckInFragment f = DialogCheckInFragment.newInstance(business.getOrder(), new SaleDetailCallback(this));
        f.show(activity.getSupportFragmentManager(), tag);
    }

    public void clearCustomer() {
        // Discounts are reset before unbinding and recalculating, so the new totals carry none of
        // the discounts applied so far; onReset then lets the host update.
        business.resetDiscounts();
        bindCustomer(null);
        business.getOrder().recalculateAll();
        callback.onReset();
    }

    public void refresh() {
        bindCustomer(business.getOrder().getStoreCustomer());
    }

    /**
     * A null customer shows the add-customer block, and only that branch updates the check-in
     * button's visibility.
     */
    public void bindCustomer(Customer customer) {
        this.boundCustomer = customer;
        if (customer != null) {
            currentCustomer.setVisibility(View.VISIBLE);
            addCustomer.setVisibility(View.GONE);
            customerName.setText(customer.getName());
            // The phone goes into the email text view and is set only when present; otherwise the
            // view keeps its earlier text.
            if (!TextUtils.isEmpty(customer.getContactPhone())) {
                customerEmail.setText(customer.getContactPhone());
            }
            if (!TextUtils.isEmpty(customer.getBirthday())) {
                customerBirthday.setVisibility(View.VISIBLE);
                Date date = null;
                try {
                    // Reformats the ISO birthday with the dash format; if parsing fails, the raw
                    // string is shown instead.
                    date = DateUtils.ISO_DATE_FORMAT.parse(customer.getBirthday());
                    String mydate = DateUtils.DATE_DASH_FORMAT.format(date);
                    customerBirthday.setText(mydate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    customerBirthday.setText(customer.getBirthday());
                }
            } else {
                customerBirthday.setVisibility(View.GONE);
            }

            // The points label is built even for zero points, but it and the gift button are shown
            // only when points are positive.
            String point = activity.getString(R.string.diemso)+": "+ CurrencyFormat.toPlainNumber(CurrencyFormat.roundToDecimalPlaces(2, customer.getPoint()));
            pointView.setText(point);

            if (customer.getPoint() > 0) {
                pointView.setVisibility(View.VISIBLE);
                changeGiftButton.setVisibility(View.VISIBLE);
            } else {
                pointView.setVisibility(View.GONE);
                changeGiftButton.setVisibility(View.GONE);
            }
        } else {
            if (hideCheckIn) {
                checkInButton.setVisibility(View.GONE);
            } else {
                checkInButton.setVisibility(View.VISIBLE);
            }
            currentCustomer.setVisibility(View.GONE);
            addCustomer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * These static accessors let helper objects that hold this view reach its private fields.
     */
    public static SaleCartManager getBusiness(CustomerView customerView) {
        return customerView.business;
    }

    public static ViewStateCallback getCallback(CustomerView customerView) {
        return customerView.callback;
    }

    public static AppCompatActivity getActivity(CustomerView customerView) {
        return customerView.activity;
    }

    /**
     * The text goes into the extra data's phone-and-id field; there is no separate note field
     * here.
     */
    public static void setNote(CustomerView customerView, String note) {
        com.norrevik.fabi.model.sale.SaleData data = customerView.business.getOrder().getExtraData();
        data.setCustomerPhoneAndId(note);
    }

    /**
     * Copies only name, phone and id of a stored customer; unlike applyCheckOut it neither clears
     * the old customer nor recalculates the order.
     */
    public static void applyStoreCustomer(CustomerView customerView, Customer customer) {
        com.norrevik.fabi.model.sale.SaleData data = customerView.business
                .getOrder().getExtraData();

        data.setCustomerName(customer.getName());
        data.setCustomerPhoneAndId(customer.getContactPhone());
        data.setCustomerId(customer.getId());

        customerView.callback.onReset();
        customerView.refresh();
        AppEvents.startSyncServiceWith(customerView.activity);
        if(customerView.callback!= null)
        {
            customerView.callback.onLoad();
        }
    }

    /**
     * Clears the current customer and its discounts first, so member data and promotions start
     * from a reset order.
     */
    public static void applyCheckOut(CustomerView customerView, Member member ,ArrayList promotions) {
        customerView.clearCustomer();

        Sale sale = customerView.business.getOrder();
        com.norrevik.fabi.model.sale.SaleData data = sale.getExtraData();
        data.setCustomerBirthday(member.getBirthday());
        data.setCustomerName(member.getDisplayName());
        data.setCustomerPhoneAndId(member.getPhone());
        data.setCustomerAddress(member.getAddress());
        data.setCustomerId(member.getId());

        data.setMembershipTypeId(member.getMembershipTypeId());
        data.setMembershipTypeName(member.getMembershipTypeName());
        data.setPoint(member.getPoint());
        data.setLoyaltyConfig(member.getLoyaltyConfig());
        data.fillFromCustomerProfile(member);

        // The source id is copied only when non-empty, so an existing value on the sale is not
        // overwritten with an empty one.
        if(!TextUtils.isEmpty(member.getSourceFbId()))
        {
            sale.setSourceFbId(member.getSourceFbId());
        }

        boolean needCalculate = true;

        // With a voucher code on the sale, promotions are skipped and totals are only
        // recalculated.
        if (sale.hasVoucherCode()) {
            sale.recalculateAll();
            needCalculate = false;
        }


        if (needCalculate) {
            if (!promotions.isEmpty()) {
                // Computed once from the member's birthday and shared by every item; an unreadable
                // birthday gives 365.
                int daysUntilBirthday = daysUntilBirthday(member.getBirthday());
                PromotionBusiness business = new PromotionBusiness(sale);
                // Each sale line, then each of its toppings, then each topping's sub-toppings gets
                // the best program from the list, in that order.
                for (SaleDetail2 detailItem : sale.getSaleDetails()) {
                    business.applyBestProgram(promotions, detailItem, daysUntilBirthday);

                    for (SaleTopping topping : detailItem.getToppingsList()) {
                        business.applyBestProgram(promotions, topping, daysUntilBirthday);

                        for(SaleTopping attrChild: topping.getSubToppings())
                        {
                            business.applyBestProgram(promotions, attrChild, daysUntilBirthday);
                        }
                    }
                }

                // The service charge is applied after all promotions, and only when the promotion
                // list is non-empty.
                business.applyServiceCharge(sale);
            }

            sale.recalculateAll();
        }

        customerView.callback.onReset();
        customerView.refresh();
        AppEvents.startSyncServiceWith(customerView.activity);
        // Persists a store customer built from the extra data just filled in, through
        // CustomerDataSource.
        CustomerDataSource.getInstance(customerView.activity).saveCustomer(data.toStoreCustomer());
        if(customerView.callback!= null)
        {
            customerView.callback.onLoad();
        }
    }

    // Days between today and the nearest birthday, before or after it; 365 if the date cannot be read.
    public static int daysUntilBirthday(String birthday) {
        // The text must include a time, e.g. "1990-12-25 00:00:00". A date-only string or null
        // fails to parse, lands in the catch and gives 365.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date bdDate = df.parse(birthday);

            // Both dates are set to midnight, so millisecond differences divide into whole days.
            Calendar todayCalendar = Calendar.getInstance();
            todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
            todayCalendar.set(Calendar.MINUTE, 0);
            todayCalendar.set(Calendar.SECOND, 0);
            todayCalendar.set(Calendar.MILLISECOND, 0);

            Calendar birthdayCalendar = Calendar.getInstance();
            birthdayCalendar.setTimeInMillis(bdDate.getTime());
            // Moves the birthday into the current year. Because Calendar is lenient, 29 February
            // in a non-leap year rolls to 1 March.
            birthdayCalendar.set(Calendar.YEAR, todayCalendar.get(Calendar.YEAR));
            birthdayCalendar.set(Calendar.HOUR_OF_DAY, 0);
            birthdayCalendar.set(Calendar.MINUTE, 0);
            birthdayCalendar.set(Calendar.SECOND, 0);
            birthdayCalendar.set(Calendar.MILLISECOND, 0);

            Calendar nextYearBirthday = Calendar.getInstance();
            nextYearBirthday.setTime(birthdayCalendar.getTime());
            nextYearBirthday.add(Calendar.YEAR, 1);

            Calendar prevYearBirthday = Calendar.getInstance();
            prevYearBirthday.setTime(birthdayCalendar.getTime());
            prevYearBirthday.set(Calendar.YEAR, birthdayCalendar.get(Calendar.YEAR) - 1);

            // Same-year gap in day-of-year. For example, today 10 January (day 10) and birthday 25
            // December (day 359) give -349.
            int diffDays = todayCalendar.get(Calendar.DAY_OF_YEAR) - birthdayCalendar.get(Calendar.DAY_OF_YEAR);

            // In the same example, the birthday next year is about 714 days away, and the one last
            // year was 16 days ago.
            int daysUntilNextBirthday = (int) ((nextYearBirthday.getTimeInMillis() - todayCalendar.getTimeInMillis()) / (1000 * 60 * 60 * 24));
            int daysSincePrevBirthday = (int) ((todayCalendar.getTimeInMillis() - prevYearBirthday.getTimeInMillis()) / (1000 * 60 * 60 * 24));


            // The smallest of the three distances wins: min(349, 714, 16) = 16, so a birthday just
            // past at the turn of the year still counts as near.
            return Math.min(Math.min(Math.abs(diffDays), Math.abs(daysUntilNextBirthday)), daysSincePrevBirthday);

        } catch (Exception e) {
            e.printStackTrace();
            return 365;
        }
    }

    //region Click Listener...
    public static void showCustomerDetail(CustomerView view_) {
        if(view_.boundCustomer != null) {
            RemoveCustomerDialog dialog = new RemoveCustomerDialog(view_, view_.activity);
            dialog.show();
        }
    }

    /**
     * Repeats the last check-in kind. Type 1 opens the member dialog; anything else opens the
     * debtor dialog, whose result goes to a StoreSelectionCallback.
     */
    public static void checkIn(CustomerView view_) {
        if(view_.checkInType == 1) {
            view_.showCheckInFragment();
        } else {
            DialogCheckInDebtFragment fragment = DialogCheckInDebtFragment.newInstance(view_.business.getOrder(), new StoreSelectionCallback(view_));
            fragment.show(view_.activity.getSupportFragmentManager(), view_.tag);
        }
    }

    public static void showCheckInMenu(CustomerView view_) {
        // With configAddCusDebt equal to 1, offers a menu with member (id 1) and debtor (id 2)
        // entries; otherwise opens the member dialog directly.
        if(view_.accountInfo.configAddCusDebt == 1) {
            PopupMenu popupMenu = new PopupMenu(view_.activity, view_.checkInButton, Gravity.BOTTOM);
            Menu menu = popupMenu.getMenu();
            menu.add(1, 1, 1, R.string.them_thanh_vien);
            menu.add(2, 2, 2, R.string.more_debtors);
            // Menu item clicks go to a FragmentHost built with this view and code 16.
            popupMenu.setOnMenuItemClickListener(new FragmentHost(view_, 16));
            popupMenu.show();
        } else {
            view_.showCheckInFragment();
        }
    }

    public static void onCheckInTypeSelected(CustomerView view_, MenuItem menuItem) {
        // The chosen id is stored before opening, so later checkIn calls reuse it; ids other than
        // 1 and 2 are stored but open nothing.
        view_.checkInType = menuItem.getItemId();

        if(menuItem.getItemId() == 1) {
            view_.showCheckInFragment();
        } else if(menuItem.getItemId() == 2) {
            DialogCheckInDebtFragment fragment = DialogCheckInDebtFragment.newInstance(view_.business.getOrder(), new StoreSelectionCallback(view_));
            fragment.show(view_.activity.getSupportFragmentManager(), view_.tag);
        }
    }
    //endregion

}
