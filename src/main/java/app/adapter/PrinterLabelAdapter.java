/*
 * Lists PrinterDevice2 entries as rows from adapter_printer_label. Each row is handled by a
 * PrinterSelectHolder that gets this adapter and a PrinterDialogListener and is bound to the
 * device at its position.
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

import printer.holder.PrinterDialogListener;
import printer.holder.PrinterSelectHolder;

public class PrinterLabelAdapter extends RecyclerView.Adapter {
	public PrinterDevice2 selected;

	private Context context;
	private PrinterDialogListener listener;
	private ArrayList<PrinterDevice2> items;
	private LayoutInflater inflater;

	/**
	 * The caller's list is held directly; edits to it show only after the adapter is notified.
	 */
	public PrinterLabelAdapter(Context context, ArrayList<PrinterDevice2> items,
	                           PrinterDialogListener listener) {
		this.context = context;
		this.listener = listener;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getItemViewType(int i) {
		return i;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The null root means the XML root's layout sizes are ignored, which is why the next line
		// sets full width and content height.
		View view = inflater.inflate(R.layout.adapter_printer_label, null);
		view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		return new PrinterSelectHolder(context, view, this, listener);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((PrinterSelectHolder) holder).bind(items.get(position));
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Zero for an empty list, which leaves the view blank.
	 */
	@Override
	public final int getItemCount() {
		return items.size();
	}
}
