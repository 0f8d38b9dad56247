package com.norrevik.fabi.fragment.o2o;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.restful.ApiRequest;

import java.util.ArrayList;

import adapters2.NotServedTableAdapter;
import adapters2.ServedTableAdapter;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.net.response.DmItemResponse;

/**
 * Picks the tables whose O2O notifications this device does not receive. The choice is kept in
 * the POS settings as comma-terminated table ids ("T1,T2,") and sent with the session config.
 */
public class ReceiverNotifiTableFragment extends BaseDialogFragment {
    private final ArrayList<DiningTable> notServed = new ArrayList<>();
    private final ArrayList<DiningTable> served = new ArrayList<>();
    private NotServedTableAdapter notServedAdapter;
    private ServedTableAdapter servedAdapter;
    private View rootView;

    public static void addToSelected(ReceiverNotifiTableFragment fragment, DiningTable table) {
        fragment.served.remove(table);
        fragment.notServed.add(table);
        fragment.refreshLists();
    }

    public static void removeFromSelected(ReceiverNotifiTableFragment fragment, DiningTable table) {
        fragment.notServed.remove(table);
        fragment.served.add(table);
        fragment.refreshLists();
    }

    /** Stores the not-served ids and sends the session config; the dialog closes on success. */
    public static void save(ReceiverNotifiTableFragment fragment) {
        StringBuilder ids = new StringBuilder();
        for (DiningTable table : fragment.notServed) {
            ids.append(table.getTableId()).append(",");
        }
        SessionInfo session = App.getInstance().getPosConfig();
        PosSettings settings = session.getSettings();
        settings.setListTableNotSer(ids.toString());
        session.setSettings(settings);
        fragment.showProgress(fragment.activity);
        new ApiRequest().enqueue2(App.createPosApi().createPosDevice(session), response -> {
            fragment.dismissProgress();
            SessionInfo saved = ((DmItemResponse) response).getData();
            if (saved != null) {
                saved.save();
            }
            App.getInstance().loadPosConfig();
            fragment.dismiss();
        }, error -> {
            fragment.dismissProgress();
            PosHelper.toastWithError(error, new StringBuilder());
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_receiver_notifi_table, null);
        contentView = rootView.findViewById(R.id.parent);
        hookTouchListeners(contentView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((TextView) rootView.findViewById(R.id.header_text)).setText(R.string.table_manage);
        rootView.findViewById(R.id.btn_icon1).setOnClickListener(v -> dismiss());
        rootView.findViewById(R.id.setting_more).setOnClickListener(v -> save(this));
        String stored = "," + PosHelper.settings().getListTableNotSer();
        ArrayList<DiningTable> tables = TableDao.getInstance(activity).getAllTables();
        for (DiningTable table : tables) {
            (stored.contains("," + table.getTableId() + ",") ? notServed : served).add(table);
        }
        RecyclerView notServedList = rootView.findViewById(R.id.list_table_not_ser);
        RecyclerView servedList = rootView.findViewById(R.id.list_table_ser);
        notServedList.setLayoutManager(new LinearLayoutManager(activity));
        servedList.setLayoutManager(new LinearLayoutManager(activity));
        ReceiverNotifiTableCallback callback = new ReceiverNotifiTableCallback(this);
        notServedAdapter = new NotServedTableAdapter(activity, notServed, callback);
        servedAdapter = new ServedTableAdapter(activity, served, callback);
        notServedList.setAdapter(notServedAdapter);
        servedList.setAdapter(servedAdapter);
    }

    private void refreshLists() {
        notServedAdapter.notifyDataSetChanged();
        servedAdapter.notifyDataSetChanged();
    }
}
