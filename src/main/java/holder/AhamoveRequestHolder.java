/*
 * Renders one optional add-on of a delivery request in a list row and edits it in place. bind
 * fills name, description, price text, icon and the on/off switch from a ServiceOption, and
 * updateVisibility then shows a quantity stepper for checked per-unit options or a three-way tier
 * picker for checked tiered ones. Taps on the switch's parent, the stepper buttons or a tier write
 * straight into the bound ServiceOption and then call the adapter's openLocationDialog. Every edit
 * handler reads the option stored by the last bind.
 */
package holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.ahamove.ServiceOption;
import com.norrevik.fabi.util.CurrencyFormat;

import adapter2.AhamoveRequestAdapter;

public class AhamoveRequestHolder extends RecyclerItemHolder {
    public static final int ITEM_TYPE = 0;
    private static final int MAX_QTY = 10;

    private SimpleDraweeView icon;
    private TextView name;
    private TextView desc;
    private TextView price;
    private SwitchCompat switchView;

    private View options;
    private View layoutQty;
    private TextView minusQty;
    private TextView qtyValue;
    private TextView plusQty;
    private View layoutTier;
    private TextView tier2;
    private TextView tier3;
    private TextView tier4;

    /**
     * Option shown by this row, replaced on each bind; every edit mutates this object directly,
     * and it is null until the first bind.
     */
    private ServiceOption request;
    private AhamoveRequestAdapter listener;

    public AhamoveRequestHolder(Context context, View view, AhamoveRequestAdapter listener) {
        super(context, view);
        this.listener = listener;

        View root = getView();
        icon = root.findViewById(R.id.icon_request);
        name = root.findViewById(R.id.name_request);
        desc = root.findViewById(R.id.desc_request);
        price = root.findViewById(R.id.price_request);
        switchView = root.findViewById(R.id.switch_request);

        options = root.findViewById(R.id.options_request);
        layoutQty = root.findViewById(R.id.layout_qty);
        minusQty = root.findViewById(R.id.minus_qty);
        qtyValue = root.findViewById(R.id.qty_value);
        plusQty = root.findViewById(R.id.plus_qty);
        layoutTier = root.findViewById(R.id.layout_tier);
        tier2 = root.findViewById(R.id.tier_2);
        tier3 = root.findViewById(R.id.tier_3);
        tier4 = root.findViewById(R.id.tier_4);

        minusQty.setOnClickListener(v -> changeQuantity(-1));
        plusQty.setOnClickListener(v -> changeQuantity(1));
        tier2.setOnClickListener(v -> selectTier("TIER_2"));
        tier3.setOnClickListener(v -> selectTier("TIER_3"));
        tier4.setOnClickListener(v -> selectTier("TIER_4"));
        ((View) switchView.getParent()).setOnClickListener(v -> toggleRequest(AhamoveRequestHolder.this));
    }

    /**
     * Static so the click lambda can pass the holder; the listener sits on the switch's parent
     * view. It flips the model's checked flag, mirrors it onto the switch, recomputes which option
     * controls show, then notifies the adapter; before any bind it returns without effect.
     */
    public static void toggleRequest(AhamoveRequestHolder holder) {
        if (holder.request == null) {
            return;
        }
        boolean next = !holder.request.isChecked();
        holder.request.setChecked(next);
        holder.switchView.setChecked(next);
        holder.updateVisibility(holder.request);
        holder.listener.openLocationDialog();
    }

    public final void bind(Object object) {
        ServiceOption service = (ServiceOption) object;
        request = service;
        name.setText(service.getName());

        String description = service.getDescription();
        if (TextUtils.isEmpty(description)) {
            desc.setVisibility(View.GONE);
        } else {
            desc.setVisibility(View.VISIBLE);
            desc.setText(description);
        }

        double amount = service.getPrice();
        String amountText;
        // A null type becomes the empty string because a switch on a null String throws
        // NullPointerException; the empty string then takes the default branch.
        String rule = service.getType();
        if (rule == null) {
            rule = "";
        }
        switch (rule) {
            // Percentage types pass the amount through formatDecimal, so a stored 0.125 appears as
            // 12,5 in place of the template's #value.
            case "COMMISSION_PERCENTAGE":
                amountText = App.getInstance().getStringRes(R.string.aha_price_cod_percent)
                        .replace("#value", formatDecimal(amount));
                break;
            case "COMMISSION_DISTANCE_PERCENTAGE":
                amountText = App.getInstance().getStringRes(R.string.aha_price_distance_percent)
                        .replace("#value", formatDecimal(amount));
                break;
            case "COD_INSURANCE":
                amountText = App.getInstance().getStringRes(R.string.aha_price_by_declared);
                break;
            // A positive amount is shown as a surcharge, for example 15000 becomes "+" followed by
            // formatCurrency(15000); zero or less falls back to the by-tier text.
            case "TIER":
                amountText = amount > 0 ? "+" + formatCurrency(amount)
                        : App.getInstance().getStringRes(R.string.aha_price_by_tier);
                break;
            case "PER_UNIT":
                amountText = amount > 0
                        ? App.getInstance().getStringRes(R.string.aha_price_per_unit).replace("#value", formatCurrency(amount))
                        : App.getInstance().getStringRes(R.string.aha_price_by_actual);
                break;
            // Any other type, including the empty one, shows a surcharge when the amount is
            // positive and the free label otherwise.
            default:
                amountText = amount > 0 ? "+" + formatCurrency(amount)
                        : App.getInstance().getStringRes(R.string.aha_price_free);
                break;
        }

        if (TextUtils.isEmpty(amountText)) {
            price.setVisibility(View.GONE);
        } else {
            price.setVisibility(View.VISIBLE);
            price.setText(amountText);
        }

        // Recycled rows keep the previous option's switch state, so the switch is reset from the
        // model on every bind.
        switchView.setChecked(service.isChecked());
        updateVisibility(service);

        if (TextUtils.isEmpty(service.getIconUrl())) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            App.getInstance().getUtilHelper().loadResizedImage(service.getIconUrl(), icon);
        }
    }

    public final void updateVisibility(ServiceOption service) {
        // Both flags require the option to be checked, so an unchecked option hides the whole
        // options area; an option that is both per-unit and tiered shows both rows.
        boolean perUnit = service.isChecked() && service.isPerUnit();
        boolean tieredQty = service.isChecked() && service.isTier();
        options.setVisibility(perUnit || tieredQty ? View.VISIBLE : View.GONE);
        layoutQty.setVisibility(perUnit ? View.VISIBLE : View.GONE);
        layoutTier.setVisibility(tieredQty ? View.VISIBLE : View.GONE);

        if (perUnit) {
            qtyValue.setText(String.valueOf(service.getQuantity()));
        }

        if (tieredQty) {
            // The three tier buttons carry the fixed labels 40kg, 60kg and 80kg for TIER_2, TIER_3
            // and TIER_4; a null or unknown stored level highlights none of them.
            tier2.setText("40kg");
            tier3.setText("60kg");
            tier4.setText("80kg");
            highlightTier(service.getTierLevel());
        }
    }

    public final void selectTier(String tierLevel) {
        // Tapping the tier that is already stored changes nothing and sends no notification; a
        // null stored tier counts as different.
        if (request != null && !tierLevel.equals(request.getTierLevel())) {
            request.setTierLevel(tierLevel);
            highlightTier(tierLevel);
            listener.openLocationDialog();
        }
    }

    public final void changeQuantity(int delta) {
        ServiceOption service = request;
        if (service == null) {
            return;
        }
        // Example: at quantity 10 a plus tap gives 11, clamped to 10, which equals the stored
        // value, so the method returns without notifying; at 1 a minus tap clamps 0 back to 1 the
        // same way.
        int quantity = service.getQuantity() + delta;
        if (quantity < 1) {
            quantity = 1;
        }
        if (quantity > MAX_QTY) {
            quantity = MAX_QTY;
        }
        if (quantity == service.getQuantity()) {
            return;
        }
        service.setQuantity(quantity);
        qtyValue.setText(String.valueOf(quantity));
        listener.openLocationDialog();
    }

    public final void highlightTier(String tierLevel) {
        setTierSelected(tier2, "TIER_2".equals(tierLevel));
        setTierSelected(tier3, "TIER_3".equals(tierLevel));
        setTierSelected(tier4, "TIER_4".equals(tierLevel));
    }

    /**
     * Selected buttons get the bg_white_blue_border_12 background and blue_one text, the rest
     * border_color_aa and text_36; context comes from the base holder.
     */
    public final void setTierSelected(TextView textView, boolean selected) {
        if (selected) {
            textView.setBackgroundResource(R.drawable.bg_white_blue_border_12);
            textView.setTextColor(context.getResources().getColor(R.color.blue_one));
        } else {
            textView.setBackgroundResource(R.drawable.border_color_aa);
            textView.setTextColor(context.getResources().getColor(R.color.text_36));
        }
    }

    public static String formatCurrency(double amount) {
        return CurrencyFormat.formatPlainAmount(amount) + " VNĐ";
    }

    // Scales a ratio by 100, keeps up to two decimals and uses a comma as decimal separator.
    public static String formatDecimal(double value) {
        // Multiplying by 100 twice turns the ratio into a percent with two kept decimals: 0.125
        // gives 1250, rounded 1250, divided back to 12.5.
        double rounded = Math.round(value * 100d * 100d) / 100d;
        // Whole percents drop the ".0" through the long cast, so 0.25 gives 25.0 and prints "25".
        String text = rounded == Math.floor(rounded)
                ? String.valueOf((long) rounded) : String.valueOf(rounded);
        return text.replace(".", ",");
    }
}
