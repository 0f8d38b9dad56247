/*
 * Shows the printers in the local printer database that belong to other devices of the store.
 * reloadPrinters reads all printers, drops those whose device code matches this device's POS
 * config, and refreshes the PrinterByStoreAdapter that shares the printers list. It runs when the
 * view is created and again on every resume. The add button opens the create-printer screen when
 * the user has the POS_PRINTER.CREATE permission, and showPrinterDialog opens a ClonePrinterDialog
 * for a printer. The static helpers take the fragment as an argument and expose its activity and
 * actions.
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
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.app.App;
import app.adapter.PrinterByStoreAdapter;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.config2.PrinterDevice2;
import com.norrevik.fabi.database.PrinterDataSource;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;

import java.util.ArrayList;
import com.norrevik.fabi.util.PosHelper;

public class PrinterByStoreFragment extends BaseFragment {

    public static String TAG = "PrinterManageFragment";

    private ImageView backButton, addButton;
    private TextView titleText;
    private RecyclerView printerList;
    private View headerBar;

    private PrinterByStoreAdapter adapter;

    private boolean createPending = false;

    private PosApiService api;
    private PosSettings session;

    /**
     * Shared by reference with the adapter, so reloadPrinters clears and refills it rather than
     * assigning a new list.
     */
    private ArrayList<PrinterDevice2> printers = new ArrayList<>();

    private PrinterDataSource database;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_printer_by_store;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database handle is created in onCreate, before any view callback, so reloadPrinters
        // can use it from onViewCreated and onResume.
        database = PrinterDataSource.getInstance(activity);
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

        printerList = layout.findViewById(R.id.list_printer);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, so printers added or changed
        // elsewhere appear. On first display this runs right after onViewCreated has already
        // loaded the list.
        reloadPrinters();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        backButton.setOnClickListener(new StoreClickListener(this, 0));

        addButton.setOnClickListener(new StoreClickListener(this, 1));

        printerList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapter = new PrinterByStoreAdapter(activity, printers, new PrinterByStoreCallback(this));
        printerList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        titleText.setText(getResources().getString(R.string.store_printers));

        backButton.setImageResource(R.drawable.back_white);

        headerBar.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setGravity(Gravity.CENTER);

        addButton.setImageResource(R.drawable.icon_add_trang);

        reloadPrinters();
    }

    public static void onBackClick(PrinterByStoreFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    public static void onAddClick(PrinterByStoreFragment fragment) {
        // Without the permission, only a message is shown.
        if (PosHelper.hasPermission("POS_PRINTER.CREATE")) {
            CateActivity.openCreatePrinter(fragment.activity, null);
            fragment.createPending = false;
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    public static void showPrinterDialog(PrinterByStoreFragment fragment, PrinterDevice2 printer) {
        new ClonePrinterDialog(fragment, fragment.activity, printer).show();
    }

    public static BaseActivity getBaseActivity(PrinterByStoreFragment fragment) {
        return fragment.activity;
    }

    public final void reloadPrinters() {
        // Clearing first means repeated calls give the same list instead of duplicating rows.
        printers.clear();
        ArrayList<PrinterDevice2> printerList = database.getAllPrinters();
        SessionInfo posConfig = App.getInstance().getPosConfig();
        // Only printers belonging to other devices of the store
        for (PrinterDevice2 printer : printerList) {
            // Example: with this device's code "D1" and stored printers for "D1", "D2" and "D3",
            // only the D2 and D3 printers are listed.
            if (!posConfig.getDeviceCode().equals(printer.getDeviceCode()))
                printers.add(printer);
        }
        // Needs adapter, which exists only after onViewCreated. onResume runs after onViewCreated
        // in the fragment lifecycle.
        adapter.notifyDataSetChanged();
    }
}
