/*
 * Shows each ConnectionInfo in the caller's list as a row inflated from
 * adapter_connect_type_print. Each row is wrapped in a PosMiniHolder that gets this adapter and
 * the listener, and is bound to the item at its position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;

import java.util.ArrayList;

import app.config2.ConnectionInfo;
import printer.holder.CreatePosMiniListener;
import printer.holder.PosMiniHolder;

public class ConnectTypeAdapter extends RecyclerView.Adapter {
	/**
	 * Not set here; the holders are handed this adapter and can reach it.
	 */
	public ConnectionInfo selected;

	private Context context;
	private CreatePosMiniListener listener;
	private ArrayList<ConnectionInfo> items;
	private LayoutInflater inflater;

	public ConnectTypeAdapter(Context context, ArrayList<ConnectionInfo> items,
	                          CreatePosMiniListener listener) {
		this.context = context;
		this.listener = listener;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Each position is its own view type, so a holder is reused only at the position it was made
	 * for.
	 */
	@Override
	public final int getItemViewType(int i) {
		return i;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with a null root drops the layout's own sizes, so the next line sets them.
		View view = inflater.inflate(R.layout.adapter_connect_type_print, null);
		view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		return new PosMiniHolder(context, view, this, listener);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((PosMiniHolder) holder).bind(items.get(position));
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
