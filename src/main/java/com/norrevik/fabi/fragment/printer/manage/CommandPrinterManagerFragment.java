/*
 * Shows a list of print actions in a RecyclerView, with a back button and a "delete all" action in
 * the header. onCreateView looks up the views and attaches a vertical layout manager.
 * onViewCreated wires the click listeners, registers for event-bus events, builds the
 * PrintingAdapter over the items list and starts a FabiThread with a DeferredOwnerTask for this
 * fragment. The same task starts again when an ActionDataLocationEvent with the action
 * "DATACOMMANDPRINTER" arrives. The static updateList replaces the contents of items, which the
 * adapter holds by reference, and then refreshes the adapter.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import app.adapter.PrintingAdapter;
import app.config2.PrintAction;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.order.orderaction.OrderActionDispatcher;
import com.norrevik.fabi.model.eventbus.ActionDataLocationEvent;
import com.norrevik.fabi.util.DeferredOwnerTask;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.FabiThread;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.norrevik.fabi.util.PosHelper;

public class CommandPrinterManagerFragment extends BaseFragment {

    public static String TAG = "CommandPrinterManagerFragment";

    private ImageView backButton;
    private TextView headerText;
    private TextView deleteAllText;
    private RecyclerView printerList;

    private PrintingAdapter adapter;
    /**
     * Shared by reference with the adapter created in onViewCreated, so it is changed in place by
     * clearing and refilling. Assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<PrintAction> items = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_printing_manage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        this.backButton = layout.findViewById(R.id.btn_icon1);
        this.headerText = (TextView) layout.findViewById(R.id.header_text);
        this.deleteAllText = (TextView) layout.findViewById(R.id.setting_more);
        // The header's extra text slot is hidden by default in other uses, so it is made visible
        // here to serve as the "delete all" action.
        deleteAllText.setVisibility(View.VISIBLE);

        printerList = layout.findViewById(R.id.list_printing);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        printerList.setLayoutManager(layoutManager);

        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Pairs with the registration in onViewCreated. Any exception from unregistering is
            // swallowed, so teardown carries on.
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception e) {

        }
    }

    /**
     * Delivered on the main thread. Events with any other action string are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadDataComment(ActionDataLocationEvent event) {
        if ("DATACOMMANDPRINTER".equals(event.getAction())) {
            new FabiThread(new DeferredOwnerTask(this, 27)).start();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        backButton.setOnClickListener(new ManageClickListener(this, 0));
        deleteAllText.setOnClickListener(new ManageClickListener(this, 1));

        PosHelper.setText(headerText, R.string.cac_lenh_dang_in);
        deleteAllText.setText(App.getInstance().getStringRes(R.string.delete_all));

        // Registered here once the views are bound, and unregistered in onDestroy.
        EventBusUtils.registerSubscriber(this);
        adapter = new PrintingAdapter(this.getActivity(), items, new OrderActionDispatcher(this, 3));
        printerList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        new FabiThread(new DeferredOwnerTask(this, 27)).start();
    }

    public static void updateList(CommandPrinterManagerFragment fragment, ArrayList items){
        // Skipped when the fragment is detached or its view is not set up yet, since adapter is
        // assigned only in onViewCreated. A null or empty items argument clears the list, so the
        // screen shows no rows.
        if (fragment.isAdded() && fragment.adapter != null){
            fragment.items.clear();
            if (items != null && !items.isEmpty()) {
                fragment.items.addAll(items);
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
