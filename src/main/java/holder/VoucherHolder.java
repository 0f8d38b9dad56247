/*
 * Renders one delivery voucher as a single HTML-styled line and reports taps to the voucher
 * dialog. bind joins the localized code label, the voucher id in bold red, its content text, a
 * remaining-uses count in bold red, the localized "to" label and the end date. It then sets the
 * text with a Roboto font from assets. A tap goes through ClickDispatcher with code 13, and
 * onVoucherClick passes the bound voucher to DialogVoucherAhamoveFragment.onVoucherSelected.
 */
package holder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.dialog.DialogVoucherAhamoveFragment;
import com.norrevik.fabi.fragment.dialog.VoucherAhamoveListener;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.delivery.DeliveryVoucher;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;

import app.source.ClickDispatcher;

public class VoucherHolder extends RecyclerItemHolder {

    public static final int TYPE_ID = 0;


    private TextView text;
    private DeliveryVoucher voucher;
    private ValueListener callback;
    private com.norrevik.fabi.adapter.foodbook.VoucherAhamoveAdapter adapter;

    public VoucherHolder(Context context, View view, com.norrevik.fabi.adapter.foodbook.VoucherAhamoveAdapter adapter, ValueListener callback) {
        super(context, view);

        this.callback = callback;
        this.adapter = adapter;

        View root = getView();
        text = root.findViewById(R.id.name);
        root.setOnClickListener(new ClickDispatcher(VoucherHolder.this, 13));
    }

    public static void onVoucherClick(VoucherHolder holder) {
        Object data = holder.voucher;
        ValueListener value = holder.callback;
        // callback must be a VoucherAhamoveListener for this cast, and voucher is null until the
        // first bind.
        DialogVoucherAhamoveFragment.onVoucherSelected(((VoucherAhamoveListener) value).fragment, (DeliveryVoucher) data);
    }

    public final void bind(Object object) {
        voucher = (DeliveryVoucher) object;
        // The number_left string must contain #number; the formatted count replaces it, wrapped in
        // bold red markup.
        String remaining = App.getInstance().getStringRes(R.string.number_left)
                .replace("#number", "<b><font color=\"#FB242D\">" + CurrencyFormat.formatPlainAmount(voucher.getRemainingUse()) + "</font></b>");
        // The end time is multiplied by 1000L before formatting, so a stored 1 reaches the
        // formatter as 1000, and the product is computed as a long.
        String htmlText = new StringBuilder()
                .append(App.getInstance().getStringRes(R.string.code))
                .append("  <b><font color=\"#FB242D\">")
                .append(voucher.getId())
                .append("</font></b> ")
                .append(voucher.getContentViVn())
                .append(", ")
                .append(remaining)
                .append(" ")
                .append(App.getInstance().getStringRes(R.string.to))
                .append(" ")
                .append(DateUtils.DATE_DASH_FORMAT.format(voucher.getEndTime() * 1000L))
                .toString();

        TextView target = this.text;
        // The font is read from assets on every bind and applied after the text is set.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        // The two-argument fromHtml needs API 24. Older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            target.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY));
        } else {
            target.setText(Html.fromHtml(htmlText));
        }
        target.setTypeface(typeface);
    }
}
