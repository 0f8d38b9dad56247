/*
 * Lists PrinterDevice2 entries as rows from adapter_usb_printer_connect. Each PrinterItemHolder
 * gets this adapter and the PrinterManageListener and is bound to the device at its position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;

import java.util.ArrayList;

import app.config2.PrinterDevice2;

import printer.holder.PrinterItemHolder;
import printer.holder.PrinterManageListener;

public class UsbPrinterConnectAdapter extends RecyclerView.Adapter {
	/**
	 * Not assigned here; holders are handed this adapter and can read or set it.
	 */
	public PrinterDevice2 selected;

	private Context context;
	private PrinterManageListener listener;
	private ArrayList<PrinterDevice2> items;
	private LayoutInflater inflater;

	/**
	 * The list is the caller's own; after changing it the caller must notify the adapter, or bind
	 * can index past the end.
	 */
	public UsbPrinterConnectAdapter(Context context, ArrayList<PrinterDevice2> items,
	                                PrinterManageListener listener) {
		this.context = context;
		this.listener = listener;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getItemViewType(int position) {
		return position;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.adapter_usb_printer_connect, null);
		view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		return new PrinterItemHolder(context, view, this, listener);
	}

	/**
	 * The cast holds since onCreateViewHolder builds only PrinterItemHolder.
	 */
	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((PrinterItemHolder) holder).bind(items.get(position));
	}

	/**
	 * The id is the position, so it shifts when rows before it change.
	 */
	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getItemCount() {
		return items.size();
	}
}
