/*
 * Lists OrderSaleDetail lines as rows from adapter_request_kds. Each KitchenRequestHolder gets the
 * context and the KitchenRequestListener and is bound to the detail at its position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.order.KitchenRequestHolder;
import com.norrevik.fabi.holder.order.KitchenRequestListener;
import com.norrevik.fabi.model.sale.OrderSaleDetail;
import com.norrevik.fabi.model.table.Floor;

import java.util.ArrayList;

public class RequestKdsAdapter extends RecyclerView.Adapter {
	public Floor table;

	private Context context;
	private KitchenRequestListener listener;
	private ArrayList<OrderSaleDetail> items;
	private LayoutInflater inflater;

	/**
	 * The detail list is shared with the caller rather than copied, so adding or removing lines
	 * there needs a notify call before the next layout pass.
	 */
	public RequestKdsAdapter(Context context, ArrayList<OrderSaleDetail> items,
	                         KitchenRequestListener listener) {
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
		// Inflating without a parent discards the layout root's own size settings; the explicit
		// params on the next line replace them with full width and wrapped height.
		View view = inflater.inflate(R.layout.adapter_request_kds,
				null);
		view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		return new KitchenRequestHolder(context, view, listener);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((KitchenRequestHolder) holder).bind(items.get(position));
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
