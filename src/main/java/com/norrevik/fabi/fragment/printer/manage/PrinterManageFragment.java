/*
 * Lists every printer stored in the local printer database and offers add, printing, printer and
 * simulate buttons. onCreate gets the DAO, the API service and the settings. onCreateView binds
 * the views and hides the simulate button on device type two, and onViewCreated wires the click
 * listeners, creates the UsbPrinterConnectAdapter over the printers list and loads it. Deleting
 * takes two steps: deletePrinterRemote shows progress and sends the delete request, and
 * deletePrinter removes the printer from the list and the database, dismisses the progress and
 * shows a success toast. Unlike the by-store screen, no device filter is applied.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.app.App;
import app.adapter.UsbPrinterConnectAdapter;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.config2.PrinterDevice2;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.order.orderaction.OrderActionDispatcher;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;
import com.norrevik.fabi.util.PosHelper;

public class PrinterManageFragment extends BaseFragment {

    public static String TAG = "PrinterManageFragment";

    private ImageView backButton, addButton;
    private TextView titleText, printingText;
    private RecyclerView printerList;
    private View headerBar, printerButton, simulateButton;

    private UsbPrinterConnectAdapter adapter;

    /**
     * Set by markCreatePending and cleared by onAddClick.
     */
    private boolean createPending = false;

    private PrinterDao printerDb;
    private PosApiService api;
    /**
     * Read in onCreateView and onViewCreated, so onCreate must run first to assign it.
     */
    private PosSettings session;

    private ArrayList<PrinterDevice2> printers = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_printer_manage;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        printerDb = PrinterDao.getInstance(getActivity());
        api = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
        session = PosHelper.settings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);

        backButton = layout.findViewById(R.id.btn_icon1);
        titleText = layout.findViewById(R.id.header_text);
        addButton = layout.findViewById(R.id.setting_more);
        headerBar = layout.findViewById(R.id.include7);
        addButton.setVisibility(View.VISIBLE);

        printerList = layout.findViewById(R.id.list_printer);
        printingText = layout.findViewById(R.id.printing);

        printerButton = layout.findViewById(R.id.printer);
        simulateButton = layout.findViewById(R.id.print_simulate);
        boolean isDeviceTypeTwo = session.isDeviceTypeTwo();
        // The simulate button is hidden on device type two and shown otherwise.
        simulateButton.setVisibility(isDeviceTypeTwo ? View.GONE : View.VISIBLE);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database on each resume so printers created or edited on another screen
        // show up. Clearing first prevents duplicate rows when this runs right after
        // onViewCreated.
        printers.clear();
        ArrayList<PrinterDevice2> tmp = printerDb.getAllPrinters();
        printers.addAll(tmp);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        backButton.setOnClickListener(new PrinterManageClickListener(this, 0));
        addButton.setOnClickListener(new PrinterManageClickListener(this, 1));
        printingText.setOnClickListener(new PrinterManageClickListener(this, 2));
        printerButton.setOnClickListener(new PrinterManageClickListener(this, 3));
        simulateButton.setOnClickListener(new PrinterManageClickListener(this, 4));

        printerList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter = new UsbPrinterConnectAdapter(getActivity(), printers, new PrinterManageActionListener(this));
        printerList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        titleText.setText(getResources().getString(R.string.cau_hinh_mayin));
        // The back button is visible on POS mini, or on device type two with the phone UI enabled,
        // and hidden otherwise.
        if (session.isPosMini()) {
            backButton.setVisibility(View.VISIBLE);
        } else if (session.isDeviceTypeTwo() && session.isEnableUiPhone()) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }

        backButton.setImageResource(R.drawable.back_white);
        headerBar.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setGravity(Gravity.CENTER);

        addButton.setImageResource(R.drawable.icon_add_trang);

        printers.clear();
        ArrayList<PrinterDevice2> tmp = printerDb.getAllPrinters();
        printers.addAll(tmp);
        adapter.notifyDataSetChanged();
    }

    public static void markCreatePending(PrinterManageFragment fragment) {
        fragment.createPending = true;
    }

    public static void deletePrinterRemote(PrinterManageFragment fragment, PrinterDevice2 printer) {
        // Progress is shown here and dismissed in deletePrinter, so the progress dialog closes
        // only when that second step runs.
        fragment.showProgress(fragment.getActivity());
        ApiRequest apiRequest = new ApiRequest();
        SessionInfo ui = App.getInstance().getPosConfig();
        // The request is scoped by the company, brand and store ids from the POS config plus the
        // printer's device id, and its response goes to a PrinterResponseListener that carries
        // this printer.
        apiRequest.enqueue2(fragment.api.deletePrinter(ui.getCompanyId(), ui.getBrandId(), ui.getStoreId(), printer.getDeviceId()),
                new PrinterResponseListener(fragment, printer, 2), new OrderActionDispatcher(fragment, 4));
    }

    public static void deletePrinter(PrinterManageFragment fragment, PrinterDevice2 printer) {
        // Removes the printer from the shared list by equals, deletes the database entry keyed by
        // the same device id, then refreshes the adapter, so the list and the database agree.
        fragment.printers.remove(printer);
        fragment.printerDb.deleteByDeviceId(printer.getDeviceId());
        fragment.adapter.notifyDataSetChanged();
        fragment.dismissProgress();
        ToastUtil.showToastText(App.getInstance().getStringRes(R.string.success));
    }

    public static void onAddClick(PrinterManageFragment fragment) {
        // Without the permission, only a message is shown.
        if (PosHelper.hasPermission("POS_PRINTER.CREATE")) {
            CateActivity.openCreatePrinter(fragment.getActivity(), null);
            fragment.createPending = false;
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }
}
