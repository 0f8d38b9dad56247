/*
 * Displays one shipping service as a selectable card in a list and forwards taps to the location
 * dialog. bind marks the row selected when the service code equals the adapter's getFilter value.
 * It then fills name, description, distance fee, time window and icon, and for the selected row
 * only, inflates one line per distance fee tier. Taps on the whole item and on the inner card both
 * go through ServiceClickListener, and both paths hand the bound service to the dialog's
 * onServiceSelected.
 */
package holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.dialog.DialogLocationAhamoveFragment;
import com.norrevik.fabi.fragment.dialog.AhamoveLocationCallback;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.ahamove.DistanceFeeTier;
import com.norrevik.fabi.model.ahamove.ShippingService;
import com.norrevik.fabi.util.CurrencyFormat;

import java.util.ArrayList;
import java.util.List;

import adapter2.AhamoveServiceAdapter;

public class AhamoveServiceHolder extends RecyclerItemHolder {

    public static final int ITEM_TYPE = 0;

    private ShippingService service;
    private ServiceSelectListener callback;
    /**
     * Adapter whose getFilter supplies the code of the currently selected service.
     */
    private AhamoveServiceAdapter selectionProvider;

    private View parentView;
    private RadioButton radio;
    private SimpleDraweeView icon;
    private TextView name;
    private TextView desc;
    private TextView fee;
    private TextView leadTime;
    private View layoutFeeTier;
    private LinearLayout listFeeTier;

    public AhamoveServiceHolder(Context context, View view, AhamoveServiceAdapter selectionProvider, ServiceSelectListener callback) {
        super(context, view);
        this.callback = callback;
        this.selectionProvider = selectionProvider;

        View root = getView();
        parentView = root.findViewById(R.id.parent_service);
        radio = root.findViewById(R.id.radio_service);
        icon = root.findViewById(R.id.icon_service);
        name = root.findViewById(R.id.name_service);
        desc = root.findViewById(R.id.desc_service);
        fee = root.findViewById(R.id.fee_service);
        leadTime = root.findViewById(R.id.lead_time_service);
        layoutFeeTier = root.findViewById(R.id.layout_fee_tier);
        listFeeTier = root.findViewById(R.id.list_fee_tier);
        root.setOnClickListener(new ServiceClickListener(AhamoveServiceHolder.this, 0));
        parentView.setOnClickListener(new ServiceClickListener(AhamoveServiceHolder.this, 1));
    }

    /**
     * callback must be the location-dialog callback type it is cast to, or the cast throws
     * ClassCastException; the service passed is the one stored by the last bind.
     */
    public static void onSelectClick(AhamoveServiceHolder holder) {
        DialogLocationAhamoveFragment.onServiceSelected(((AhamoveLocationCallback) holder.callback).dialog, holder.service);
    }

    public static void onItemClick(AhamoveServiceHolder holder) {
        DialogLocationAhamoveFragment.onServiceSelected(((AhamoveLocationCallback) holder.callback).dialog, holder.service);
    }

    public final void bind(Object object) {
        ShippingService item = (ShippingService) object;
        service = item;
        String selectedServiceCode = selectionProvider.getFilter();
        // The service code must be non-null; a null filter simply leaves every row unselected.
        boolean selected = item.getServiceCode().equals(selectedServiceCode);

        radio.setChecked(selected);
        // Selected rows get the bg_white_blue_border_12 background, all others
        // border_item_unselect.
        if (selected) {
            parentView.setBackgroundResource(R.drawable.bg_white_blue_border_12);
        } else {
            parentView.setBackgroundResource(R.drawable.border_item_unselect);
        }

        name.setText(item.getName());

        String description = item.getDescription();
        if (TextUtils.isEmpty(description)) {
            desc.setVisibility(View.GONE);
        } else {
            desc.setVisibility(View.VISIBLE);
            desc.setText(description);
        }

        double distanceFeeAmount = item.getDistanceFeeAmount();
        // A zero or negative fee hides the fee line rather than showing 0.
        if (distanceFeeAmount > 0) {
            fee.setVisibility(View.VISIBLE);
            fee.setText(CurrencyFormat.formatPlainAmount(distanceFeeAmount) + " VNĐ");
        } else {
            fee.setVisibility(View.GONE);
        }

        String leadTimeText = item.getTimeWindow();
        if (TextUtils.isEmpty(leadTimeText)) {
            leadTime.setVisibility(View.GONE);
        } else {
            leadTime.setVisibility(View.VISIBLE);
            leadTime.setText(leadTimeText);
        }

        if (TextUtils.isEmpty(item.getIconUrl())) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            App.getInstance().getUtilHelper().loadResizedImage(item.getIconUrl(), icon);
        }

        // Rows from the previous bind are cleared first, since a recycled holder would otherwise
        // accumulate tier rows.
        listFeeTier.removeAllViews();
        // Unselected rows use an empty list so the tier section is hidden; for a selected row
        // getFeeTiers must not return null.
        List<DistanceFeeTier> tiers = selected ? item.getFeeTiers() : new ArrayList<>();
        if (tiers.isEmpty()) {
            layoutFeeTier.setVisibility(View.GONE);
        } else {
            layoutFeeTier.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (DistanceFeeTier tier : tiers) {
                // attachToRoot is false, so the row takes layout params from listFeeTier but is
                // only added by the explicit addView below.
                View row = inflater.inflate(R.layout.adapter_fee_tier_ahamove, listFeeTier, false);
                TextView label = row.findViewById(R.id.label_fee_tier);
                TextView value = row.findViewById(R.id.value_fee_tier);
                // Flat tiers show the aha_fee_next_km string, all others their own describeRange
                // text.
                label.setText(tier.isFlat()
                        ? App.getInstance().getStringRes(R.string.aha_fee_next_km)
                        : tier.describeRange());
                value.setText(CurrencyFormat.formatPlainAmount(tier.getFee()) + " VNĐ");
                listFeeTier.addView(row);
            }
        }
    }
}
