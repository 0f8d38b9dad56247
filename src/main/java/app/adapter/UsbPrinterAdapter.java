/*
 * Lists the UsbDevice objects in the caller's list as rows from adapter_usb_printer. Each row is
 * built as a UsbDeviceHolder with this adapter and the UsbDeviceListener, and is bound to the
 * device at its position.
 */
package app.adapter;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;

import java.util.ArrayList;

import printer.holder.UsbDeviceHolder;
import printer.holder.UsbDeviceListener;

public class UsbPrinterAdapter extends RecyclerView.Adapter {
	/**
	 * Never assigned in this class; holders can reach it through the adapter they are given.
	 */
	public UsbDevice selected;

	private Context context;
	private UsbDeviceListener listener;
	private ArrayList<UsbDevice> items;
	private LayoutInflater inflater;

	public UsbPrinterAdapter(Context context, ArrayList<UsbDevice> items,
	                         UsbDeviceListener listener) {
		this.context = context;
		this.listener = listener;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * One view type per position keeps holders tied to a single position.
	 */
	@Override
	public final int getItemViewType(int position) {
		return position;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.adapter_usb_printer, null);
		view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		return new UsbDeviceHolder(context, view, this, listener);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((UsbDeviceHolder) holder).bind(items.get(position));
	}

	/**
	 * Ids equal positions, so they identify rows, not devices.
	 */
	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * An empty list gives zero rows.
	 */
	@Override
	public final int getItemCount() {
		return items.size();
	}
}
