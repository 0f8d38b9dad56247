/*
 * Shows a dialog where the user finds a customer by phone number or name and hands the chosen one
 * to a StoreSelectionCallback. Text passed to scheduleSearch is debounced through a Handler and
 * the shared phoneQuery field. searchRunnable then rewrites a leading 0 and calls searchStores,
 * which refills the shared `stores` list that the adapter displays. Choosing a customer sets
 * selectedStore, and confirmSelection reports it to the callback and dismisses the dialog.
 * onCreate must run before onCreateView, because settings3 and storeDatabase are read there. A
 * Sale holding a customer phone pre-fills the input and preselects that customer.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.customview.StoreSelectionCallback;
import com.norrevik.fabi.database.CustomerDataSource;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.store.Customer;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;
import app.config.PosSettings;
import ui.debt.adapter.CustomerInDebtAdapter;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Dialog for looking up a customer by phone or name and passing the chosen one to the callback.
 * `callback` is only set by `newInstance`, so an instance recreated by the system has none and
 * closes in onViewCreated.
 */
public class DialogCheckInDebtFragment extends BaseDialogFragment {
    private View rootView;
    private TextView headerText;
    private StoreSelectionCallback callback;
    protected View settingMore;
    private TextView okButton;
    private static final String TAG = "DIALOGCHECKGIN";
    private RecyclerView customerList;
    private PosSettings settings3;

    /**
     * The adapter is built over this exact list, so every update clears and refills it in place
     * and then notifies the adapter instead of replacing the reference.
     */
    private ArrayList<Customer> stores = new ArrayList<>();
    private EditText phoneInput;

    /**
     * Stays null until a customer is chosen or preselected; confirmSelection refuses to confirm
     * while it is null.
     */
    private Customer selectedStore;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler();
    private CustomerInDebtAdapter storeAdapter;

    private Sale sale;
    private CustomerDataSource storeDatabase;
    private ImageView scanButton;

    // Debounces the search so it only runs once typing has paused
    public final void scheduleSearch(String phone) {
        // Dropping the pending run before reposting means only the last call in a burst searches:
        // calls at 0, 300 and 500 ms give one search at 1200 ms.
        handler.removeCallbacks(searchRunnable);
        phoneQuery = phone;
        handler.postDelayed(searchRunnable, 700);
    }

    /**
     * Written by scheduleSearch and read by searchRunnable, which may overwrite it with the
     * rewritten form.
     */
    public String phoneQuery = "";
    protected Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {

            if (phoneQuery.length() > 0) {
                // Rewrites a leading zero, so "0912" is searched as "84912".
                if (phoneQuery.startsWith("0")) {
                    phoneQuery = "84" + phoneQuery.substring(1);
                }
                searchStores(phoneQuery);
            } else {
                // An empty query only clears the results; it does not touch the database or open
                // the not-found dialog.
                stores.clear();
                storeAdapter.notifyDataSetChanged();
            }
        }
    };
    protected View btnIcon1;

    /**
     * Shows only the chosen customer and confirms it immediately, so the dialog closes without a
     * separate OK step.
     */
    public static void selectCustomer(DialogCheckInDebtFragment fragment, Customer customer) {
        fragment.stores.clear();
        fragment.stores.add(customer);
        fragment.storeAdapter.notifyDataSetChanged();
        fragment.selectedStore = customer;
        fragment.confirmSelection();
    }

    /**
     * Dereferences callback without a null check, so it depends on the instance coming from
     * newInstance.
     */
    public static void closeAndCancel(DialogCheckInDebtFragment fragment) {
        fragment.dismissDialog(false, false);
        fragment.callback.onDismiss();
    }

    public static void setSelectedStore(DialogCheckInDebtFragment fragment, Customer customer) {
        fragment.selectedStore = customer;
    }

    public static StoreSelectionCallback getCallback(DialogCheckInDebtFragment fragment) {
        return fragment.callback;
    }

    public final void refreshView() {
        storeAdapter.notifyDataSetChanged();
    }

    public static void setPhoneText(DialogCheckInDebtFragment fragment, String phone) {
        fragment.phoneInput.setText(phone);
    }

    /**
     * Reads every customer on each call. A customer matches if its normalized, lowercased name
     * contains the lowercased query, or else if its lowercased id contains the query exactly as
     * given. The else-if adds each customer at most once. For example, "AN" can match a name
     * containing "an" but cannot match through the id.
     */
    public final void searchStores(final String phone) {
        ArrayList<Customer> customers = storeDatabase.listCustomers();
        stores.clear();

        if (customers.size() > 0) {
            for (Customer customer : customers) {
                if (KeyboardUtils.normalize(customer.getName().toLowerCase()).contains(phone.toLowerCase())) {
                    stores.add(customer);
                } else if (customer.getId().toLowerCase().contains(phone)) {
                    stores.add(customer);
                }
            }


        }
        // Each search that finds nothing opens a new not-found dialog.
        if (stores.isEmpty()) {
            new CheckInNotFoundDialog(DialogCheckInDebtFragment.this, activity).show();
        }


        storeAdapter.notifyDataSetChanged();
    }

    /**
     * Searches right away without the debounce. Empty input returns and leaves the current results
     * in place, whereas searchRunnable clears them. It applies the same leading-zero rewrite.
     */
    public static void searchTypedPhone(DialogCheckInDebtFragment fragment) {
        String phone = fragment.phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        if (phone.startsWith("0")) {
            phone = "84" + phone.substring(1);
        }
        fragment.searchStores(phone);
    }

    /**
     * On success the callback runs before the dialog is dismissed. With nothing selected, a toast
     * is shown and the dialog stays open.
     */
    public final void confirmSelection() {
        Customer customer = this.selectedStore;
        if (customer != null) {
            callback.onConfirm(customer);
            dismissDialog(false, false);
            return;
        }
        ToastUtil.showToastResId(R.string.not_user_pos);
    }


    /**
     * callback and sale are stored only in fields and not in the arguments bundle, so a recreated
     * instance has neither.
     */
    public static DialogCheckInDebtFragment newInstance(Sale sale, StoreSelectionCallback l) {

        DialogCheckInDebtFragment ret = new DialogCheckInDebtFragment();
        ret.callback = l;

        ret.sale = sale;


        return ret;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings3 = PosHelper.settings();
        this.storeDatabase = CustomerDataSource.getInstance(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_debt_checkin, null);
        scanButton = rootView.findViewById(R.id.scan);

        settingMore = rootView.findViewById(R.id.setting_more);
        btnIcon1 = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        phoneInput = rootView.findViewById(R.id.add_sale);
        okButton = rootView.findViewById(R.id.btn_ok);
        customerList = rootView.findViewById(R.id.list_cus);
        customerList.setLayoutManager(new LinearLayoutManager(activity));
        headerText.setText(R.string.input_phone_cus);

        // The scan button appears only when the settings report a mini POS; the same flag widens
        // the window in onStart.
        if (settings3.isPosMini()) {
            scanButton.setVisibility(View.VISIBLE);
        } else {
            scanButton.setVisibility(View.GONE);
        }
        storeAdapter = new CustomerInDebtAdapter(activity, stores);

        storeAdapter.setListener(new CheckInDebtSelectListener(DialogCheckInDebtFragment.this));
        customerList.setAdapter(storeAdapter);
        storeAdapter.notifyDataSetChanged();


        btnIcon1.setOnClickListener(new CheckInDebtClickListener(DialogCheckInDebtFragment.this, 2));

        settingMore.setOnClickListener(new CheckInDebtClickListener(DialogCheckInDebtFragment.this, 0));
        okButton.setOnClickListener(new CheckInDebtClickListener(DialogCheckInDebtFragment.this, 3));
        okButton.setVisibility(View.GONE);
        phoneInput.addTextChangedListener(new DebtSearchWatcher(DialogCheckInDebtFragment.this));

        scanButton.setOnClickListener(new CheckInDebtClickListener(DialogCheckInDebtFragment.this, 1));


        // The stored phone is looked up as-is, without the leading-zero rewrite. A hit becomes
        // both the selection and the only listed row; a miss opens the not-found dialog.
        if (sale != null) {
            SaleData saleData = sale.getExtraData();
            if (!TextUtils.isEmpty(saleData.getCustomerPhone())) {
                phoneInput.setText(saleData.getCustomerPhone());
                String phone = saleData.getCustomerPhone();
                Customer customer = storeDatabase.findCustomer(phone);
                if (customer != null) {
                    selectedStore = customer;
                    stores.add(customer);
                } else {
                    new CheckInNotFoundDialog(DialogCheckInDebtFragment.this, activity).show();
                }
            }

        }


        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Recreated by the system without newInstance's callback: closes instead of confirming a
        // customer to no one.
        if (callback == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancels any pending debounced search so it cannot run after the dialog has closed.
        handler.removeCallbacks(searchRunnable);
        // requireNonNull throws if the fragment is no longer attached to an activity. The keyboard
        // is hidden 100 ms later on whichever view holds focus.
        View v = Objects.requireNonNull(getActivity()).getCurrentFocus();
        if (v != null) {
            handler.postDelayed(new HideKeyboardRunnable(v, 0), 100);
        }
    }


    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // A mini POS gets a full-width window; otherwise the dialog wraps its content in both
            // directions.
            if (settings3.isPosMini()) {
                dialog.getWindow().

                        setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


            } else {
                dialog.getWindow().

                        setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

            }

        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar and sets the popup animation. Below, a translucent dark background
        // is set and a touch outside cancels the dialog.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;

        dialog.getWindow().

                setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));

        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
