/*
 * Lists saved printer positions from the local PositionPrinterDao in a vertical RecyclerView. The
 * DAO and settings are fetched in onCreate, views are bound in onCreateView, and listeners, header
 * styling and the first load happen in onViewCreated. The list is reloaded from the DAO on every
 * resume and whenever the create dialog runs the onResume reference that showCreateDialog hands
 * it.
 */
package com.norrevik.fabi.fragment.printer.positon;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.database.PositionPrinterDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.order.orderaction.OrderActionDispatcher;

import java.util.ArrayList;

import printer.adapter.PrinterAdapter;
import app.config.PosSettings;
import app.config2.PrinterPosition;

public class PositionPrinterManageFragment extends BaseFragment {
    public static String TAG = "PositionPrinterManageFragment";

    private ImageView btnIcon;
    private TextView create_position_printer;
    private TextView headerText;

    private PosSettings settings;
    private RecyclerView recyclerView;
    /**
     * The adapter is given this same list instance, so reloads clear and refill it in place;
     * assigning a new list here would leave the adapter showing stale rows.
     */
    private ArrayList<PrinterPosition> printers = new ArrayList<>();
    private PrinterAdapter adapter;
    private View include7;
    private PositionPrinterDao dbHelper;

    public PositionPrinterManageFragment() {
    }

    /**
     * Static entry point for PositionPrinterClickListener code 0; it hands the clicked view to the
     * host activity's back handler.
     */
    public static void handleBackClick(PositionPrinterManageFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_position_printer_manage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = PositionPrinterDao.getInstance(activity);
        settings = PosHelper.settings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        btnIcon = view.findViewById(R.id.btn_icon1);
        headerText = view.findViewById(R.id.header_text);
        include7 = view.findViewById(R.id.include7);
        create_position_printer = view.findViewById(R.id.create_position_printer);
        recyclerView = view.findViewById(R.id.listRecyle);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        btnIcon.setOnClickListener(new PositionPrinterClickListener(this, 0));
        create_position_printer.setOnClickListener(new PositionPrinterClickListener(this, 1));

        headerText.setText(getResources().getString(R.string.position_printer));

        // The header icon button shows only when the POS settings report mini mode; otherwise it
        // is GONE, so it takes no space.
        if (!settings.isPosMini()){
            btnIcon.setVisibility(View.GONE);
        }else {
            btnIcon.setVisibility(View.VISIBLE);
        }

        include7.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);

        // The adapter must exist before the load below, which notifies it; item actions go to an
        // OrderActionDispatcher built with this fragment.
        adapter = new PrinterAdapter(activity, printers, new OrderActionDispatcher(this, 6));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        printers.clear();
        ArrayList<PrinterPosition> list = dbHelper.getAll();
        printers.addAll(list);
        adapter.notifyDataSetChanged();


    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onViewCreated and on each return to the screen, so rows saved in the meantime
        // appear without rebuilding the view.
        printers.clear();
        ArrayList<PrinterPosition> list = dbHelper.getAll();
        printers.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void showCreateDialog(PrinterPosition item) {
        // Passing this::onResume as the callback means running it reloads the list from the DAO;
        // the dialog is shown on the activity's fragment manager under TAG.
        CreatePositionPrinterManageFragment.newInstance(item, this::onResume).show(activity.getSupportFragmentManager(), TAG);
    }
}
