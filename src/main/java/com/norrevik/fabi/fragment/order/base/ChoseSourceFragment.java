/*
 * Shows the active sales sources in a grid. Selecting one runs selectSource, which picks one of
 * three paths. A channel that requires payment first opens ChoseSourceDialog. A channel that does
 * not goes straight to createOrder with an empty transaction number. A source with no channel
 * config starts a plain sale named after the source. createOrder copies the channel's delivery
 * source, code, marketing, commission, discount and payment status into a new sale and opens the
 * order screen.
 */
package com.norrevik.fabi.fragment.order.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.SourceAdapter;
import channel.AgData;
import channel.ChannelConfig;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SourceDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.model.sale.Sale;

import app.config.PosSettings;
import text.TextJoiner;

import java.util.ArrayList;
import com.norrevik.fabi.util.PosHelper;

public class ChoseSourceFragment extends BaseFragment {

	protected static final String TAG = ChoseSourceFragment.class.getName();
	
	private View rootView;
	private SourceAdapter sourceAdapter;
	private RecyclerView recyclerView;
	private final ArrayList<AgData> sources = new ArrayList<>();
	
	@Override
	public final int getLayoutId() {
		return R.layout.fragment_chose_source;
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		rootView = inflater.inflate(R.layout.fragment_chose_source, null);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.list_source);
		PosSettings settings = PosHelper.settings();
		// Mini devices and the phone UI on device type two get two columns. Every other device
		// gets four.
		if (settings.isPosMini() || (settings.isDeviceTypeTwo() && settings.isEnableUiPhone())) {
			recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
		} else {
			recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
		}
		return rootView;
	}
	
	
	@Override
	public final void onViewCreated(View view, Bundle bundle) {
		// The adapter is bound to the sources list itself, so filling that list later and
		// notifying is enough to refresh the grid.
		sourceAdapter = new SourceAdapter(activity, sources, new IndexCallbackDispatcher(this,1));
		recyclerView.setAdapter(sourceAdapter);
		sourceAdapter.notifyDataSetChanged();
		sources.clear();
		PosSettings settings = App.getInstance().getPosConfig().getSettings();
		SourceDao dao = SourceDao.getInstance(App.getInstance());
		// Both branches of the settings check load the same getActiveSources list.
		ArrayList<AgData> list = (settings.isDeviceTypeSupported()) ? dao.getActiveSources() : dao.getActiveSources();
		sources.addAll(list);
		sourceAdapter.notifyDataSetChanged();
	}
	
	public final void createOrder(AgData source, String tranNo) {
		Sale order = Sale.create();
		order.resetExtraSaleData();
		order.setSourceDeli(source.getVoucherTime());
		order.setExtraDataNote(tranNo);
		order.markPaid();
		ChannelConfig config = source.getChannelConfig();
		order.setSourceFbId(config.getChannelCode());
		// Marketing is applied only when the channel has it enabled, active and valid at once.
		if (config.isMarketingEnabled() && config.isMarketingActive() && config.isMarketingValid()) {
			// Example: an amount-type value of 20000 sets the marketing percentage to 0 and the
			// amount to 20000. Any other type stores the value as the percentage.
			if (Promotion.AMOUNT_TYPE.equals(config.marketingType)) {
				order.setPartnerMarketing(0.0);
				order.setPartnerMarketingAmount(config.marketingValue);
			} else {
				order.setPartnerMarketing(config.marketingValue);
			}
			order.setExtraDataTag(config.getExtraDataTag());
		}
		// The label comes from a string resource, with its #name placeholder replaced by the
		// source name.
		String text = activity.getString(R.string.ban_hang_theo_kenh).replace("#name", source.getName());
		// Example: transaction number A12 gives a table name of the label followed by " (A12)",
		// taken from the note stored above. An empty number leaves just the label.
		if (TextUtils.isEmpty(tranNo)) {
			order.setTableName(text);
		} else {
			order.setTableName(TextJoiner.join(text, " (").append(order.getExtraData().getNote()).append(")").toString());
		}
		source.getCommission();
		order.setCommission(source.getCommission());
		order.setDiscountExtra(source.getDiscountRate());
		if (source.isPostpaidRequired()) {
			order.setSourcePaymentStatus("POSTPAID_PAYMENT_REQUIRED");
		}
		OrderActivity.startOrderScreen(activity, order);
	}
	
	public static void selectSource(ChoseSourceFragment fragment, AgData source) {
		if (source.hasChannelConfig()) {
			if (source.getChannelConfig().requiresPayment()) {
				new ChoseSourceDialog(fragment, fragment.activity, source).show();
			} else {
				fragment.createOrder(source, "");
			}
		} else {
			// Without a channel config, only the table name and delivery source are set, with no
			// commission, discount or marketing.
			Sale order = Sale.create();
			order.resetExtraSaleData();
			order.setTableName(source.getName());
			order.setSourceDeli(source.getVoucherTime());
			OrderActivity.startOrderScreen(fragment.activity, order);
		}
	}
	
}
