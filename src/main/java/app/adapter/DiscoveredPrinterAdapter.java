/*
 * Lists discovered printers as TemplateInfo rows built from item_discovered_printer. Each
 * PrinterScanHolder gets this adapter and the CreatePrinterListener and is bound to the item at
 * its position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;

import java.util.ArrayList;

import app.config2.TemplateInfo;
import printer.holder.CreatePrinterListener;
import printer.holder.PrinterScanHolder;

public class DiscoveredPrinterAdapter extends RecyclerView.Adapter {
	private Context context;
	private CreatePrinterListener listener;
	private ArrayList<TemplateInfo> items;
	private LayoutInflater inflater;

	public DiscoveredPrinterAdapter(Context context, ArrayList<TemplateInfo> items,
	                                CreatePrinterListener listener) {
		this.context = context;
		this.listener = listener;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Using the position as view type keeps a separate holder pool per row, so a holder is only
	 * rebound at its own position.
	 */
	@Override
	public final int getItemViewType(int i) {
		return i;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_discovered_printer, null);
		view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		return new PrinterScanHolder(context, view, this, listener);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((PrinterScanHolder) holder).bind(items.get(position));
	}

	/**
	 * The id is just the position, so an item's id changes when rows are inserted or removed
	 * before it.
	 */
	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Reads the live list, so an empty list gives zero rows.
	 */
	@Override
	public final int getItemCount() {
		return items.size();
	}
}
