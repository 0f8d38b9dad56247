/*
 * Runs a dialog for creating or editing a customer deposit booking and recording the matching
 * cash-in transaction. onCreate loads the DAO, the current shift, the customer list and a
 * main-looper handler. onCreateView finds the views, and onViewCreated then calls bindDeposit,
 * which needs those views, before it wires the click listeners and the customer suggestion
 * adapter. bindDeposit fills the form from the order, or starts a new Sale, and loads cash cost
 * items from the settings cache or from the API. Typing in the phone field drives a debounced
 * background search whose results reach the adapter through the handler. bookingDeposit validates
 * the form, writes it into the order's extra data, saves it remotely or locally, and writes or
 * updates a cash transaction when the amount changed.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import com.norrevik.fabi.util.TextNormalizer;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import app.account.UserSession;
import app.net.response.SybeRelListResponse;
import app.config2.PrintAction;
import app.report2.Shift;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.shift.ShiftManager;
import com.norrevik.fabi.database.SaleChangeCallback;
import com.norrevik.fabi.database.CustomerDataSource;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.SaleDepositDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.dialog.DialogSelectMethodDepositFragment;
import com.norrevik.fabi.fragment.report.ShiftNewCallback;
import com.norrevik.fabi.model.syberel.CashCostItem;
import com.norrevik.fabi.model.syberel.CashTransaction;
import com.norrevik.fabi.model.deposit.Reservation;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.store.Customer;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.DepositApi;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.FabiThread;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.LanguageUtil;
import com.norrevik.fabi.util.ToastUtil;
import app.config.SessionInfo;
import text.TextJoiner;
import ui.debt.adapter.CustomerInDebtAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class CreateDepositManagementFragment extends BaseDialogFragment {

    /**
     * Tag used when this fragment shows its payment-method and order child dialogs.
     */
    protected final static String FRAGMENT_TAG = CreateDepositManagementFragment.class.getName();
    private DepositConfirmCallback listener;
    private TextView timeText;
    private Calendar calendar;
    private EditText customerNameEdit;
    private RecyclerView customerList;
    private EditText customerPhoneEdit;
    private EditText amountEdit;
    private EditText noteEdit;
    private TextView itemText;
    private TextView paymentMethodText;
    private EditText countPeopleEdit;
    private TextView bookingButton;
    /**
     * Set from the bound order or from selectedPaymentMethod, then copied into both the sale data
     * and the cash transaction when booking.
     */
    private String paymentMethodId = "";
    /**
     * True only when the DAO already holds a sale with the bound order's tran id. It picks
     * updateDeposit over insertDeposit in local mode, is passed to the payment-method dialog, and
     * makes a new cash record hold only the increase.
     */
    private boolean isEditMode;
    /**
     * Epoch millis of the booking, taken from the order's process time or from the date and time
     * pickers.
     */
    private long depositTime;
    /**
     * Cash cost items from the CACHE_PROCE setting or from the API; getCashItem searches them.
     */
    private final ArrayList<CashCostItem> cachedCashItems = new ArrayList<>();
    protected ArrayList<SaleDetail2> selectedItems = new ArrayList<>();

    private CustomerInDebtAdapter adapter;

    boolean cancelled;
    /**
     * All customers, loaded once in onCreate; customers added later are not searched while this
     * dialog lives.
     */
    private ArrayList<Customer> stores = new ArrayList<>();
    /**
     * Backing list of the suggestion adapter; the adapter holds this same instance, so clearing or
     * filling it and then notifying refreshes the list.
     */
    private final ArrayList<Customer> filteredStores = new ArrayList<>();
    public String searchKeyword = "";
    /**
     * The latest search thread. Its identity is compared when results come back, so a superseded
     * search adds nothing.
     */
    protected FabiThread searchThread;
    private SaleDepositDao databaseHelper;
    /**
     * Stays empty when no shift was open in onCreate, and is copied as is into the cash
     * transaction.
     */
    private String shiftId = "";
    private View printButton;
    private String editorName = "";
    private TextView headerText;
    private ImageView iconButton;
    /**
     * Looks up an existing cash transaction by its cash id while booking.
     */
    private SaleChangeCallback sybeRelRepository;
    /**
     * Built on the main looper, so filter results and delayed dismissal run on the UI thread.
     */
    private Handler handler;

    /**
     * Runs on the main thread once the debounce delay ends. An empty keyword or an empty customer
     * list only clears the suggestions.
     */
    protected Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {

            if (cancelled) {
                return;
            }

            filteredStores.clear();

            if (!searchKeyword.isEmpty() && !stores.isEmpty()) {

                // Interrupting stops the old loop at its next check, and its posted results are
                // dropped anyway because searchThread no longer points at it.
                if (searchThread != null && searchThread.isAlive()) {
                    searchThread.interrupt();
                }

                searchThread = new FabiThread(new Runnable() {
                    @Override
                    public void run() {
                        filterStores(CreateDepositManagementFragment.this);
                    }
                });

                searchThread.start();
            }

            // Refreshes right away with the cleared list; matches arrive later through the
            // handler.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Debounces input by 700 ms. Each call cancels the pending run, so typing "09" and then "091"
     * within 700 ms runs a single search for "091".
     */
    public final void search(String filterText) {
        handler.removeCallbacks(searchRunnable);
        searchKeyword = filterText;
        handler.postDelayed(searchRunnable, 700);
    }

    // Runs on the search thread; the handler refreshes the list when done
    public static void filterStores(CreateDepositManagementFragment self) {
        // Captured so the posted runnable can tell whether this thread is still the latest search.
        final Thread current = Thread.currentThread();
        final ArrayList<Customer> matches = new ArrayList<>();
        for (Customer store : self.stores) {
            if (current.isInterrupted()) {
                break;
            }

            // The name is lowercased and passed through TextNormalizer.removeDiacritics, while the
            // keyword is only lowercased. The phone is compared against the raw keyword.
            if (TextNormalizer.removeDiacritics(store.getName().toLowerCase()).contains(self.searchKeyword.toLowerCase()) ||
                    store.getContactPhone().toLowerCase().contains(self.searchKeyword)
            ) {
                matches.add(store);
            }
        }

        // Matches are added on the UI thread, and only while this is still the latest search.
        self.handler.post(new Runnable() {
            @Override
            public void run() {
                if (self.searchThread == current) {
                    self.filteredStores.addAll(matches);
                }
            }
        });

        // Queued after the post above on the same handler, so for the current search the matches
        // are already in filteredStores when what=1 is handled.
        Message msg = new Message();
        msg.what = 1;
        self.handler.sendMessage(msg);
    }

    /**
     * Fields are assigned directly rather than through arguments. A null order means create mode,
     * and bindDeposit then replaces it with a new Sale.
     */
    public static CreateDepositManagementFragment newInstance(Sale order, DepositConfirmCallback listener) {
        CreateDepositManagementFragment fragment = new CreateDepositManagementFragment();
        fragment.listener = listener;
        fragment.order = order;
        return fragment;
    }

    /**
     * Linear search for the item whose profession id is "KHDC". Returns null when the cache is
     * empty or holds no such item.
     */
    public final CashCostItem getCashItem() {
        if (cachedCashItems.isEmpty()) {
            return null;
        }
        for (CashCostItem cashItem : cachedCashItems) {
            if ("KHDC".equals(cashItem.getProfessionId())) {
                return cashItem;
            }
        }

        return null;
    }

    private View rootView;

    private Sale order;

    /**
     * Fills the form from order and sets the mode. It touches views, so it may only run after
     * onCreateView.
     */
    public final void bindDeposit() {
        if (order != null) {
            printButton.setVisibility(View.VISIBLE);
            Sale getOrderDeposit = databaseHelper.getByTranId(order.getTranId());
            App.getInstance().getGson().toJson(getOrderDeposit);
            PosHelper.setText(headerText, R.string.deposit_coupon);
            SaleData saleData = order.getExtraData();
            customerNameEdit.setText(saleData.getCustomerName());
            countPeopleEdit.setText(CurrencyFormat.formatPlainValue(saleData.getPeopleCount()));
            customerPhoneEdit.setText(saleData.getCustomerPhone());
            // A non-empty deposit cash id means a cash transaction was already recorded, so the
            // amount field is locked and dimmed.
            if (!TextUtils.isEmpty(saleData.getDepositCashId()))

            {
                amountEdit.setEnabled(false);
                amountEdit.setAlpha(0.5f);
            } else

            {
                amountEdit.setEnabled(true);
                amountEdit.setAlpha(1.0f);
            }

            amountEdit.setText(CurrencyFormat.formatCurrencyValue(saleData.getDepositAmount()));
            paymentMethodText.setText(saleData.getDepositPaymentName());
            paymentMethodId = saleData.getDepositPaymentId();
            depositTime = saleData.getProcessTime();

            timeText.setText(DateUtils.formatRelativeDay(depositTime));
            // Cleared first so that binding again does not duplicate the order's items.
            selectedItems.clear();
            selectedItems.addAll(order.getSaleDetails());
            noteEdit.setText(saleData.getNote());
            updateItemText();

            // Edit mode depends on the local DAO having the deposit, not on order being non-null.
            if (getOrderDeposit != null) {
                isEditMode = true;
            } else {
                isEditMode = false;
            }

            bookingButton.setVisibility(View.VISIBLE);
        } else {
            printButton.setVisibility(View.GONE);
            bookingButton.setVisibility(View.VISIBLE);
            PosHelper.setText(headerText, R.string.create_deposit);
            isEditMode = false;
            // A fresh Sale gives the new deposit a tran id, which later forms the cash id.
            order = Sale.create();
        }

        // A cached CACHE_PROCE value avoids the network. Without one, professions of type "IN" are
        // requested in the current language, with results routed through
        // CreateDepositResponseHandler codes 5 and 6.
        String cacheCash = settings.getString("CACHE_PROCE", "");
        if (!TextUtils.isEmpty(cacheCash)) {
            ArrayList cs = CashCostItem.parseList(cacheCash);

            if (cs != null) {
                cachedCashItems.clear();
                cachedCashItems.addAll(cs);
            }
        } else

        {
            PosApiService service = PosHelper.posApi();
            new ApiRequest()
                    .enqueue2(service.getKtvProfessions("IN", LanguageUtil.LANG_CODES[LanguageUtil.loadLanguageIndex()]),
                            new CreateDepositResponseHandler(this, 5),
                            new CreateDepositResponseHandler(this, 6));
        }
    }

    /**
     * Converts the reservation into a Sale and rebinds the whole form; null is ignored.
     */
    public final void setDeposit(Reservation deposit) {
        if (deposit != null) {
            order = ConverUtil.fromReservation(deposit);
            bindDeposit();
        }
    }

    /**
     * Joins item names with ", ", which leaves a trailing separator: "Tea" and "Cake" give "Tea,
     * Cake, ". An empty list leaves the previous text in place.
     */
    public final void updateItemText() {
        if (selectedItems.isEmpty()) {
            return;
        }

        String text = "";
        for (SaleDetail item : selectedItems) {
            text += item.getItemName() + ", ";
        }

        itemText.setText(text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        databaseHelper = SaleDepositDao.getInstance(activity);
        ShiftManager shiftManager = App.getInstance().getShiftManager();
        Shift shift = shiftManager.getShift();
        // With no open shift, checkShiftOpen is asked to resolve one through
        // CreateDepositShiftListener.
        if (shift != null) {
            shiftId = shift.getId();
        } else {
            shiftManager.checkShiftOpen(activity, false, new CreateDepositShiftListener(this));
        }

        sybeRelRepository = SaleChangeCallback.getInstance(activity);
        stores = CustomerDataSource.getInstance(activity).listCustomers();
        handler = new CreateDepositRefreshHandler(this, activity.getMainLooper());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, since the dialog window hosts the view.
        rootView = inflater.inflate(R.layout.fragment_create_deposit_management, null);
        headerText = rootView.findViewById(R.id.header_text);

        iconButton = rootView.findViewById(R.id.btn_icon1);
        messageView = rootView.findViewById(R.id.setting_more);
        contentView = rootView.findViewById(R.id.parent);
        hookTouchListeners(contentView);
        customerNameEdit = rootView.findViewById(R.id.customer_name);

        customerPhoneEdit = rootView.findViewById(R.id.customer_phone);

        amountEdit = rootView.findViewById(R.id.amount);

        noteEdit = rootView.findViewById(R.id.note);

        timeText = rootView.findViewById(R.id.time);

        // Applies PosHelper's amount formatting to the field, whose text bookingDeposit later
        // reads with parseCurrencyAmount.
        PosHelper.formatAmountInput(amountEdit);
        itemText = rootView.findViewById(R.id.item);

        paymentMethodText = rootView.findViewById(R.id.payment_method);

        countPeopleEdit = rootView.findViewById(R.id.count_people);

        bookingButton = rootView.findViewById(R.id.booking);
        printButton = rootView.findViewById(R.id.print);

        customerList = rootView.findViewById(R.id.list_cus);
        customerList.setLayoutManager(new LinearLayoutManager(activity));

        // Marks the three fields that bookingDeposit rejects when empty.
        KeyboardUtils.markRequired(rootView.findViewById(R.id.title_customer_name));
        KeyboardUtils.markRequired(rootView.findViewById(R.id.title_customer_phone));
        KeyboardUtils.markRequired(rootView.findViewById(R.id.title_time));

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops any running search; results it already posted may still reach the handler.
        if (searchThread != null && searchThread.isAlive()) {
            searchThread.interrupt();
        }
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Runs before the adapter exists, which works because bindDeposit does not touch the
        // adapter.
        bindDeposit();

        // Each view gets a CreateDepositClickListener whose integer code identifies the action.
        iconButton.setOnClickListener(new CreateDepositClickListener(this, 0));

        messageView.setOnClickListener(new CreateDepositClickListener(this, 1));

        paymentMethodText.setOnClickListener(new CreateDepositClickListener(this, 2));

        timeText.setOnClickListener(new CreateDepositClickListener(this, 3));

        itemText.setOnClickListener(new CreateDepositClickListener(this, 4));
        bookingButton.setOnClickListener(new CreateDepositClickListener(this, 5));

        printButton.setOnClickListener(new CreateDepositClickListener(this, 6));

        // Phone edits feed the customer search.
        customerPhoneEdit.addTextChangedListener(new CreateDepositTextWatcher(this));

        adapter = new CustomerInDebtAdapter(activity, filteredStores);
        adapter.setListener(new CreateDepositStoreSelectListener(this));
        customerList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        WindowManager.LayoutParams params = PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE);
        params.windowAnimations = R.style.PopupAnimation;
        // Keeps a tap outside the dialog from discarding a half-filled form.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Static accessors give the helper listener and handler classes access to private state.
     */
    public static Handler presentHandler(CreateDepositManagementFragment self) {
        return self.handler;
    }

    public static ArrayList getStores(CreateDepositManagementFragment self) {
        return self.stores;
    }

    public static ArrayList getFilteredStores(CreateDepositManagementFragment self) {
        return self.filteredStores;
    }

    /**
     * Saves the deposit. Validation stops at the first failing rule with a toast, and no state
     * changes before all rules pass.
     */
    public static void bookingDeposit(CreateDepositManagementFragment self) {

        // Saving needs the BOOKING.CREATE permission; without it only a permission toast appears.
        if (PosHelper.hasPermission("BOOKING.CREATE")) {
            String amount = self.amountEdit.getText().toString();
            String note = self.noteEdit.getText().toString();
            String customerName = self.customerNameEdit.getText().toString();
            String customerPhone = self.customerPhoneEdit.getText().toString();
            String time = self.timeText.getText().toString();
            String people = self.countPeopleEdit.getText().toString();
            String paymentMethod = self.paymentMethodText.getText().toString();

            // Sale data is changed in place on the order, so a later abort after these setters
            // would leave them applied.
            SaleData saleData = self.order.getExtraData();

            // The previously saved deposit amount, 0 for a new deposit. It is read before the
            // setters below overwrite it.
            double totalAmountDeposit = saleData.getDepositAmount();

            // An empty amount counts as "0", which is allowed and makes a payment method optional.
            if (TextUtils.isEmpty(amount)) {
                amount = "0";
            }

            //Check required
            if (!TextUtils.isEmpty(amount) && CurrencyFormat.parseCurrencyAmount(amount) > 0) {
                // Lowering an earlier deposit only shows a warning naming the previous amount;
                // saving continues.
                if (totalAmountDeposit > 0) {
                    String mess = App.getInstance().getStringRes(R.string.mess_edit_amount).replace("#number", CurrencyFormat.formatCurrencyValue(saleData.getDepositAmount()));
                    if (CurrencyFormat.parseCurrencyAmount(amount) < saleData.getDepositAmount()) {
                        ToastUtil.showToastText(mess);
                    }
                }
                if (TextUtils.isEmpty(paymentMethod)) {
                    PosHelper.toastLabels(R.string.payment_method, R.string.not_empty, " ", new StringBuilder());
                    return;
                }
            }

            if (TextUtils.isEmpty(customerName)) {
                PosHelper.toastLabels(R.string.customer_name, R.string.not_empty, " ", new StringBuilder());
                return;
            }
            if (TextUtils.isEmpty(customerPhone)) {
                PosHelper.toastLabels(R.string.phone_number, R.string.not_empty, " ", new StringBuilder());
                return;
            }
            if (TextUtils.isEmpty(time)) {
                PosHelper.toastLabels(R.string.time, R.string.not_empty, " ", new StringBuilder());
                return;
            }
            SessionInfo session = App.getInstance().getPosConfig();
            String brandUid = session.getBrandUid();
            String companyUid = session.getCompanyUid();
            String storeUid = session.getStoreUid();
            // The amount text is parsed with parseCurrencyAmount here and again below for the cash
            // record.
            saleData.setDepositAmount(CurrencyFormat.parseCurrencyAmount(amount));
            saleData.setCustomerPhoneAndId(customerPhone);
            saleData.setCustomerName(customerName);
            // The customer id is the phone number normalized by KeyboardUtils.
            saleData.setCustomerId(KeyboardUtils.normalizePhone(customerPhone));
            saleData.setDepositPaymentId(self.paymentMethodId);
            saleData.setDepositPaymentName(paymentMethod);
            saleData.setProcessTime(self.depositTime);
            saleData.setDepositNote(note);
            // Status is set to CREATED on every save, including edits.
            saleData.setDepositStatus("CREATED");
            // An empty people count becomes 0.
            saleData.setPeopleCount(Long.parseLong(TextUtils.isEmpty(people) ? "0" : people));
            self.order.setBrandUid(brandUid);
            self.order.setCompanyUid(companyUid);
            self.order.setStoreUid(storeUid);
            self.order.setEmployeeId(session.getEmployeeId());
            self.order.setDeviceCode(session.getDeviceCode());

            self.order.setSaleNote(note);

            CashTransaction cashTransaction;
            CashTransaction old = null;

            // An existing cash id links this deposit to an earlier cash transaction, which is
            // copied and then updated.
            if (!TextUtils.isEmpty(self.order.getExtraData().getDepositCashId())) {
                old = self.sybeRelRepository.getByTranId(self.order.getExtraData().getDepositCashId());
            }


            if (old != null) {
                cashTransaction = new CashTransaction(old);
            } else {
                cashTransaction = new CashTransaction();
                // New cash ids derive from the sale: tran id "T1" gives "CAIO_T1".
                cashTransaction.setCashId("CAIO_" + self.order.getTranId());
            }

            // Stored back so that the next bind locks the amount field and the next save finds
            // this transaction.
            saleData.setDepositCashId(cashTransaction.getCashId());
            self.order.setSaleItems(self.selectedItems);
            final DataLogDataSource logDataSource = DataLogDataSource.getInstance();

            // Outside local mode the order goes to the deposit API, with its result handled by
            // CreateDepositResponseHandler code 0 and ShiftNewCallback(12). In local mode it is
            // updated or inserted in the local log according to isEditMode.
            if (!App.getInstance().getPosConfig().getSettings().isLocalMode()) {
                DepositApi apiService = App.createPaymentApi();
                new ApiRequest()
                        .enqueue2(apiService.createDeposit(self.order),
                                new CreateDepositResponseHandler(self, 0),
                                new ShiftNewCallback(12));
            } else if (self.isEditMode) {
                logDataSource.updateDeposit(self.order);
            } else {
                logDataSource.insertDeposit(self.order);
            }

            UserSession userSession = App.getInstance().getLocalDataStore();
            cashTransaction.setAmount(CurrencyFormat.parseCurrencyAmount(amount));
            cashTransaction.setEmployeeEmail(userSession.getEmail());
            cashTransaction.setNote(note);
            cashTransaction.setType("IN");
            cashTransaction.setTime(System.currentTimeMillis());
            cashTransaction.setBrandUid(brandUid);
            cashTransaction.setCompanyUid(companyUid);
            cashTransaction.setStoreUid(storeUid);
            cashTransaction.setShiftId(self.shiftId);

            // Uses the cached KHDC profession when present, otherwise a fixed profession uid with
            // the customer_deposit label.
            if (self.getCashItem() != null) {
                CashCostItem costItem = self.getCashItem();
                cashTransaction.setProfessionUid(costItem.getId());
                cashTransaction.setProfessionName(costItem.getProfessionName());
            } else {
                cashTransaction.setProfessionUid("580867d4-008f-468b-82e1-6b31d16ce4d6");
                cashTransaction.setProfessionName(App.getInstance().getStringRes(R.string.customer_deposit));
            }

            cashTransaction.setPaymentMethodId(self.paymentMethodId);
            cashTransaction.setPaymentMethodName(paymentMethod);


            // A cash record is only written when the amount changed. Saving a new deposit at 0, or
            // an edit at the same amount, just confirms and closes.
            if (totalAmountDeposit != CurrencyFormat.parseCurrencyAmount(amount)) {
                DataLogDataSource logDataSource2 = DataLogDataSource.getInstance();
                if (old == null) {
                    double oldAmount = totalAmountDeposit;
                    // When editing, only the increase over the previous deposit is recorded
                    if (self.isEditMode) {
                        // Records only the increase: previous 100,000 and new 150,000 give a cash
                        // amount of 50,000. The amount is left unchanged when it did not grow.
                        if (cashTransaction.getAmount() > oldAmount) {
                            cashTransaction.setAmount(cashTransaction.getAmount() - oldAmount);
                        }
                    }
                    logDataSource2.insertCashInOut(cashTransaction);
                } else {
                    // Updating an existing transaction marks it re-printed and rewrites its note.
                    cashTransaction.markRePrinted();

                    // Append an edit record to the note of the existing transaction
                    String content = cashTransaction.getNote();
                    // With no edit suffix, the record reads "[#edit]", the fix_time label and the
                    // HH:mm time. With a suffix, it reads the suffix, ", ", the label and the
                    // time. In both cases a non-empty change summary follows in parentheses.
                    self.editorName = old.getEditSuffix();
                    String submitTime = "[#edit]" + App.getInstance().getStringRes(R.string.fix_time) + " "
                            + DateUtils.TIME_HM_FORMAT.format(System.currentTimeMillis());


                    if (TextUtils.isEmpty(self.editorName)) {
                        String calcDiff = buildEditLog(old, cashTransaction);
                        if (!TextUtils.isEmpty(calcDiff)) {
                            cashTransaction.setNote(content + submitTime + " (" + calcDiff + ")");
                        } else {
                            cashTransaction.setNote(content + submitTime);
                        }
                    } else {
                        String calcDiff = buildEditLog(old, cashTransaction);
                        if (!TextUtils.isEmpty(calcDiff)) {
                            cashTransaction.setNote(content + self.editorName + ", " + App.getInstance().getStringRes(R.string.fix_time) + " "
                                    + DateUtils.TIME_HM_FORMAT.format(System.currentTimeMillis()) + " (" + calcDiff + ")");
                        } else {
                            cashTransaction.setNote(content + self.editorName + ", " + App.getInstance().getStringRes(R.string.fix_time) + " "
                                    + DateUtils.TIME_HM_FORMAT.format(System.currentTimeMillis()));
                        }

                    }

                    logDataSource2.updateCashInOut(cashTransaction);

                }

                // Cash payments, id "COD", also open the cash drawer.
                if ("COD".equals(cashTransaction.getPaymentMethodId()))

                {
                    SynService.openDrawer();
                }

                // Starts sync and shows progress, then closes after 1500 ms on the main handler
                // through dismissAfterSave.
                AppEvents.startSyncService();
                self.showProgress(self.activity);

                Runnable r = new Runnable() {
                    public void run() {
                        dismissAfterSave(self);
                    }
                };

                self.handler.postDelayed(r, 1500);
            } else {
                // No amount change: confirm and close at once, with no sync or progress.
                self.listener.onConfirm();
                self.dismiss();
            }
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    /**
     * Describes what changed between two cash transactions. The amount gives "old-> new" from
     * formatCurrencyValue. A changed payment method name is added through TextJoiner with ",".
     * With no change the result is empty.
     */
    public static String buildEditLog(CashTransaction old, CashTransaction cashTransaction) {
        String content = "";
        if (old.getAmount() != cashTransaction.getAmount()) {
            content = CurrencyFormat.formatCurrencyValue(old.getAmount()) + "-> " + CurrencyFormat.formatCurrencyValue(cashTransaction.getAmount());
        }
        if (!old.getPaymentMethodName().equals(cashTransaction.getPaymentMethodName())) {
            content = TextJoiner.join(content, ",").append(old.getPaymentMethodName()).append("-> " + cashTransaction.getPaymentMethodName()).toString();
        }
        return content;
    }

    /**
     * Final step after the delayed save: hides progress, notifies the listener and closes.
     */
    public static void dismissAfterSave(CreateDepositManagementFragment self) {
        self.dismissProgress();
        self.listener.onConfirm();
        self.dismiss();
    }

    /**
     * Opens on today, with past days blocked by the minimum date. The calendar is reset to now, so
     * the seconds and milliseconds of this moment stay in the final time.
     */
    public static void showDatePicker(CreateDepositManagementFragment self) {
        final Calendar c1 = Calendar.getInstance();
        self.calendar = Calendar.getInstance();
        int mYear = c1.get(Calendar.YEAR); // current year
        int mMonth = c1.get(Calendar.MONTH); // current month
        int mDay = c1.get(Calendar.DAY_OF_MONTH); // current day
        DatePickerDialog datePickerDialog = new DatePickerDialog(self.activity, new CreateDepositDateSetListener(self, c1), mYear, mMonth, mDay);
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Sets the picked date on the calendar, then asks for a time seeded with c1's hour and minute
     * in 12-hour mode.
     */
    public static void showPickDateTime(CreateDepositManagementFragment self, Calendar c1, int mYear, int mMonth, int mDay) {
        self.calendar.set(mYear, mMonth, mDay);
        TimePickerDialog datePickerDialog = new TimePickerDialog(self.activity,
                new CreateDepositTimeSetListener(self),
                c1.get(Calendar.HOUR_OF_DAY),
                c1.get(Calendar.MINUTE),
                false);
        datePickerDialog.show();
    }

    /**
     * Only hour and minute change on the calendar: picking 14:30 on a day gives that day at 14:30
     * plus the seconds from when the date picker opened.
     */
    public static void setDepositTime(CreateDepositManagementFragment self, int h, int m) {
        self.calendar.set(Calendar.HOUR_OF_DAY, h);
        self.calendar.set(Calendar.MINUTE, m);
        self.depositTime = self.calendar.getTimeInMillis();

        self.timeText.setText(DateUtils.formatRelativeDay(self.depositTime));
    }


    /**
     * The picked method comes back through CreateDepositResponseHandler code 4.
     */
    public static void showPaymentMethod(CreateDepositManagementFragment self) {
        DialogSelectMethodDepositFragment.newInstance(self.isEditMode, new CreateDepositResponseHandler(self, 4)).show(self.activity.getSupportFragmentManager(), FRAGMENT_TAG);
    }

    /**
     * Updates both the shown name and the id used when saving.
     */
    public static void selectedPaymentMethod(CreateDepositManagementFragment self, PaymentMethod paymentMethod) {
        self.paymentMethodText.setText(paymentMethod.getPaymentMethodName());
        self.paymentMethodId = paymentMethod.getPaymentMethodId();
    }

    /**
     * The item dialog gets the selectedItems list itself, with its result routed through
     * CreateDepositResponseHandler code 3.
     */
    public static void showOrder(CreateDepositManagementFragment self) {
        DialogOrderDepositFragment.newInstance(self.selectedItems, new CreateDepositResponseHandler(self, 3)).show(self.activity.getSupportFragmentManager(), FRAGMENT_TAG);
    }

    /**
     * Entering a booking code needs the BOOKING.INSERT permission, which differs from the one for
     * saving.
     */
    public static void showBookingInput(CreateDepositManagementFragment self) {
        if (PosHelper.hasPermission("BOOKING.INSERT")) {
            CreateDepositInputDialog createDepositDialog = new CreateDepositInputDialog(self, self.activity, App.getInstance().getStringRes(R.string.mess_input_booking));
            createDepositDialog.show();
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    /**
     * Queues a PRINT_DEPOSIT job carrying the current order as bound or edited.
     */
    public static void printOrder(CreateDepositManagementFragment self) {
        PrintAction orderanAction = new PrintAction("PRINT_DEPOSIT");
        orderanAction.setContent(self.order);
        SynService.printJob(orderanAction);
    }

    public static CustomerInDebtAdapter getAdapter(CreateDepositManagementFragment self) {
        return self.adapter;
    }

    public static EditText getCustomerPhoneEdit(CreateDepositManagementFragment self) {
        return self.customerPhoneEdit;
    }

    /**
     * Ignores null or empty responses, so a failed fetch leaves the cache unchanged.
     */
    public static void handleCashCache(CreateDepositManagementFragment self, SybeRelListResponse sybeRelListResponse) {
        if (sybeRelListResponse.getData() == null || sybeRelListResponse.getData().isEmpty()) {
            return;
        }

        // Caching under CACHE_PROCE makes the next bindDeposit read settings instead of calling
        // the API.
        self.settings.putString("CACHE_PROCE", App.getInstance().getGson().toJson(sybeRelListResponse.getData()));

        ArrayList<CashCostItem> cs = sybeRelListResponse.getData();
        if (cs != null) {
            self.cachedCashItems.clear();
            self.cachedCashItems.addAll(cs);
        }
    }

    public static EditText getCustomerNameEdit(CreateDepositManagementFragment self) {
        return self.customerNameEdit;
    }
}
