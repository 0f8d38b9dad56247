/*
 * Lists PrintAction entries as rows from adapter_printing. Each PrintJobHolder gets the context
 * and the CommandPrinterListener, but not this adapter, and is bound to the action at its
 * position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;

import java.util.ArrayList;

import app.config2.PrintAction;

import printer.holder.CommandPrinterListener;
import printer.holder.PrintJobHolder;

public class PrintingAdapter extends RecyclerView.Adapter {
	private Context context;
	private ArrayList<PrintAction> items;
	private LayoutInflater inflater;
	private CommandPrinterListener listener;

	public PrintingAdapter(Context context, ArrayList<PrintAction> items, CommandPrinterListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Every position is a distinct view type, so RecyclerView makes a new holder for each position
	 * it shows and reuses one only at that same position.
	 */
	@Override
	public final int getItemViewType(int position) {
		return position;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.adapter_printing, null);
		view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		return new PrintJobHolder(context, view, listener);
	}

	/**
	 * The cast is valid because onCreateViewHolder creates only PrintJobHolder.
	 */
	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder hd, int position) {
		PrintJobHolder holder = (PrintJobHolder) hd;
		holder.bind(items.get(position));
	}

	/**
	 * Ids follow positions, not actions.
	 */
	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final int getItemCount() {
		return items.size();
	}
}
