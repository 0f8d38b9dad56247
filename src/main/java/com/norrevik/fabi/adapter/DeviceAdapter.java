package com.norrevik.fabi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;

import java.util.ArrayList;

import app.config.SessionInfo;
import listener.ItemEditListener;

/**
 * Lists the store's devices by name, with type and device code below. A tap hands the device to
 * the item listener. The list is held by reference, so the caller notifies after changing it.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {
    private final Context context;
    private final ArrayList<SessionInfo> items;
    private ItemEditListener itemListener;

    public DeviceAdapter(Context context, ArrayList<SessionInfo> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemListener(ItemEditListener listener) {
        this.itemListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_device, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        SessionInfo device = items.get(position);
        holder.nameText.setText(device.getDeviceName());
        holder.codeText.setText(device.getDeviceType() + " - " + device.getDeviceCode());
        holder.itemView.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onEditItem(device);
            }
        });
    }

    public static class DeviceViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView codeText;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.device_name);
            codeText = itemView.findViewById(R.id.device_code);
        }
    }
}
