/*
 * Lists PrinterPosition items for deletion. Each row is inflated from adapter_delete_item and
 * handled by a CategoryDeleteHolder, which gets the activity and the listener but not this
 * adapter, and is bound to the item at its position.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;

import java.util.ArrayList;

import app.config2.PrinterPosition;
import printer.holder.CategoryDeleteHolder;
import printer.holder.CategoryDeleteListener;

public class DeleteItemAdapter extends RecyclerView.Adapter {
	private static final String TAG = "ListPositionAddPositionRecyleAdapter";
	private Activity activity;
	private ArrayList<PrinterPosition> items;
	private LayoutInflater inflater;
	private CategoryDeleteListener listener;

	/**
	 * The list is kept by reference, not copied, so after the caller changes it the adapter must
	 * be notified before the next bind.
	 */
	public DeleteItemAdapter(Activity activity, ArrayList<PrinterPosition> items, CategoryDeleteListener listener) {
		this.activity = activity;
		this.items = items;
		this.listener = listener;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getItemViewType(int position) {
		return position;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.adapter_delete_item, null);
		// Unlike the other adapters, the row width wraps its content; with a null root in inflate,
		// these params are the only ones the row gets.
		view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		return new CategoryDeleteHolder(activity, view, listener);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder hd, int position) {
		CategoryDeleteHolder holder = (CategoryDeleteHolder) hd;
		holder.bind(items.get(position));
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final int getItemCount() {
		return items.size();
	}
}
