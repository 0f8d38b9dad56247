/*
 * Lists PrinterDevice2 entries as rows from adapter_printer_by_store. onCreateViewHolder builds a
 * PrinterDeviceHolder with this adapter and the PrinterDeviceListener, and onBindViewHolder hands
 * it the device at the bound position.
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

import printer.holder.PrinterDeviceHolder;
import printer.holder.PrinterDeviceListener;

public class PrinterByStoreAdapter extends RecyclerView.Adapter {
	/**
	 * Not written by this class; holders can reach it through the adapter they receive.
	 */
	public PrinterDevice2 selected;

	private Context context;
	private PrinterDeviceListener listener;
	private ArrayList<PrinterDevice2> items;
	private LayoutInflater inflater;

	public PrinterByStoreAdapter(Context context, ArrayList<PrinterDevice2> items,
	                             PrinterDeviceListener listener) {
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
		View view = inflater.inflate(R.layout.adapter_printer_by_store, null);
		view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		return new PrinterDeviceHolder(context, view, this, listener);
	}

	/**
	 * The cast holds because onCreateViewHolder only returns PrinterDeviceHolder; items.get throws
	 * if the list shrank without a notify.
	 */
	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((PrinterDeviceHolder) holder).bind(items.get(position));
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getItemCount() {
		return items.size();
	}
}
