/*
 * Shows one promotion as a row: its title, its image and its exchange-point cost followed by the
 * localized word for points. bind stores the promotion in campaign. openExchangeDialog reads that
 * field and the listener, casts the listener to InputExchangePointResponseHandler, and passes that
 * handler's fragment and the promotion to DialogInputExchangePointFragment.redeemCampaign. A tap
 * on the row gets a HolderClickListener with action code 9.
 */
package com.norrevik.fabi.holder.foodbook;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.dialog.DialogInputExchangePointFragment;
import com.norrevik.fabi.fragment.dialog.InputExchangePointResponseHandler;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.combo.HolderClickListener;
import com.norrevik.fabi.model.foodbook.Promotion;
import com.norrevik.fabi.util.CurrencyFormat;

public class CampaignHolder extends RecyclerItemHolder {

    public static final int DEFAULT_TYPE = 0;

    private TextView nameView;
    private TextView pointView;
    private SimpleDraweeView imageView;
    private View exchangePointView;

    /**
     * openExchangeDialog casts this, so it must be an InputExchangePointResponseHandler for that
     * call to work.
     */
    private CampaignListener listener;

    /**
     * Null until bind runs, so openExchangeDialog needs a bound row.
     */
    private Promotion campaign;

    public CampaignHolder(Context context, View view, CampaignListener listener) {
        super(context, view);
        this.listener = listener;

        View view2 = getView();
        nameView = view2.findViewById(R.id.name_campain);

        pointView = view2.findViewById(R.id.point);

        exchangePointView = view2.findViewById(R.id.exchange_point);

        imageView = view2.findViewById(R.id.image);

        view2.setOnClickListener(new HolderClickListener(this, 9));
    }

    public static void openExchangeDialog(CampaignHolder holder) {
        DialogInputExchangePointFragment.redeemCampaign(((InputExchangePointResponseHandler) holder.listener).fragment, holder.campaign);
    }

    public final void bind(Object o) {
        this.campaign = (Promotion) o;

        nameView.setText(campaign.getTitle());
        // An image is set only for a non-empty URI; otherwise the row's image is cleared.
        if (!TextUtils.isEmpty(campaign.getImage())) {
            imageView.setImageURI(campaign.getImage());
        } else {
            // Holders are reused for other rows, so clearing the image stops a previous
            // promotion's picture from staying on a promotion with no image.
            imageView.setImageURI((String) null);
        }
        // The point count is formatted plainly, without a currency sign, and followed by a space
        // and the localized point label.
        pointView.setText(CurrencyFormat.formatPlainAmount(campaign.getExchangePoint()) + " "
                + App.getInstance().getStringRes(R.string.point));
    }
}
