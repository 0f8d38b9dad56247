/*
 * Lets the user exchange a customer's loyalty points. The dialog loads the company's exchange rate
 * and its promotion campaigns, takes a typed point amount, and can redeem one campaign as a
 * voucher. Requests use InputExchangePointResponseHandler objects, and the static methods take the
 * fragment as a parameter to apply a request's outcome. The requesting flag is shared by both
 * request kinds: it starts true, is cleared when the rate request ends, and blocks a new
 * redemption while one is pending. submit and onExchangeSuccess report back through the
 * CheckInValueCallback before dismissing.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.foodbook.CampaignExchangeAdapter;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.order.base.CheckInValueCallback;
import com.norrevik.fabi.model.foodbook.Promotion;
import com.norrevik.fabi.model.foodbook.PromotionList;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosFoodbookApi;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;
import app.net.response.DmItemStatusResponse;
import app.config.SessionInfo;

import java.util.ArrayList;

public class DialogInputExchangePointFragment extends BaseDialogFragment {
    protected static final String TAG = DialogInputExchangePointFragment.class.getName();
    private static final String ARG_CUSTOMER_ID = "customer_id";
    private ImageView closeButton;
    private TextView headerText;
    private TextView changeRateText;
    private View rootView;
    private EditText pointInput;
    private View campaignTitle;
    private RecyclerView recyclerView;
    private CampaignExchangeAdapter adapter;
    private TextView okButton;
    private String customerId;
    private CheckInValueCallback listener;
    private ArrayList<Promotion> campaigns = new ArrayList<>();
    /**
     * Starts true, so campaigns cannot be redeemed until the rate request has ended one way or the
     * other.
     */
    private boolean requesting = true;

    public DialogInputExchangePointFragment() {
    }

    public static DialogInputExchangePointFragment newInstance(String id, CheckInValueCallback listener) {
        DialogInputExchangePointFragment dialogInputExchangePointFragment = new DialogInputExchangePointFragment();
        dialogInputExchangePointFragment.listener = listener;
        dialogInputExchangePointFragment.customerId = id;
        // The id also goes into the arguments, which Android restores when it recreates the
        // fragment; the plain field is not restored.
        Bundle args = new Bundle();
        args.putString(ARG_CUSTOMER_ID, id);
        dialogInputExchangePointFragment.setArguments(args);

        return dialogInputExchangePointFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Reloads the id from the arguments, which also covers a recreated fragment whose field is
        // empty.
        if (getArguments() != null) {
            customerId = getArguments().getString(ARG_CUSTOMER_ID);
        }
        rootView = inflater.inflate(R.layout.dialog_input_exchange_point_fragment, null);
        headerText = rootView.findViewById(R.id.header_text);
        closeButton = rootView.findViewById(R.id.btn_icon1);
        // In this layout messageView is the setting_more view, and it is hidden here.
        messageView = rootView.findViewById(R.id.setting_more);
        messageView.setVisibility(View.GONE);
        pointInput = rootView.findViewById(R.id.point);
        okButton = rootView.findViewById(R.id.btn_ok);
        contentView = rootView.findViewById(R.id.parent);
        recyclerView = rootView.findViewById(R.id.list_campain);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        changeRateText = rootView.findViewById(R.id.title_change_point_rate);
        campaignTitle = rootView.findViewById(R.id.title_campain);
        hookTouchListeners(contentView);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the soft keyboard that the point field may have opened, after the base dismiss
        // handling.
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        headerText.setText(App.getInstance().getString(R.string.exchange_point));
        // Campaign rows call back through handler code 2; the list starts empty until the rate
        // data arrives.
        adapter = new CampaignExchangeAdapter(activity, campaigns, new InputExchangePointResponseHandler(this, 2));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        String companyUid = sessionInfo.getCompanyUid();
        String category = sessionInfo.getCategory();
        PosFoodbookApi api = PosHelper.foodbookApi();
        // The rate and campaign list are scoped by company uid and category from the current POS
        // session.
        new ApiRequest().enqueue(api.getUserPointExchange(companyUid, category),
                new InputExchangePointResponseHandler(this, 1), new InputExchangePointResponseHandler(this, 0));

        closeButton.setOnClickListener(new InputExchangePointClickListener(this, 0));
        okButton.setOnClickListener(new InputExchangePointClickListener(this, 1));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        // A touch outside the dialog closes it without calling the listener.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static void submit(DialogInputExchangePointFragment fragment) {
        // An empty field makes submit return silently with the dialog still open. Any other text
        // is passed on as a string without being parsed.
        String point = fragment.pointInput.getText().toString();
        if (TextUtils.isEmpty(point)) {
            return;
        }
        if (fragment.listener != null) {
            ((CheckInValueCallback) fragment.listener).onAmountEntered(point);
        }
        fragment.dismiss();
    }

    public static void onRateLoaded(DialogInputExchangePointFragment fragment, DmItemStatusResponse response) {
        // A null data object leaves the rate text and the list untouched, but requesting is still
        // cleared so campaigns can be redeemed.
        PromotionList result = response.getData();
        fragment.requesting = false;
        if (result != null) {
            String text = App.getInstance().getStringRes(R.string.change_points_at_rate) + " = " + CurrencyFormat.formatWithCurrency(result.getExchangeRate());
            fragment.changeRateText.setText(text);
            // Clears and refills the list the adapter holds, so a notify is enough to redraw.
            fragment.campaigns.clear();
            fragment.campaigns.addAll(result.getListPromotion());
            // The campaign heading is shown only when there is at least one campaign.
            if (!fragment.campaigns.isEmpty()) {
                fragment.campaignTitle.setVisibility(View.VISIBLE);
            } else {
                fragment.campaignTitle.setVisibility(View.GONE);
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }

    public static void onRateError(DialogInputExchangePointFragment fragment, ApiException error) {
        // Clearing the flag on failure too means campaign taps are not blocked forever after a
        // failed rate load.
        fragment.requesting = false;
        ToastUtil.showToastText(error.getMessage());
    }

    public static void redeemCampaign(DialogInputExchangePointFragment fragment, Promotion c) {
        // Drops taps while the rate load or an earlier redemption is still pending.
        if (fragment.requesting) {
            return;
        }
        PosFoodbookApi api = PosHelper.foodbookApi();
        // The analytics event is logged before the request is sent, whatever its outcome.
        AnalyticsLogger.logVoucherAmountChange(fragment.customerId);
        fragment.requesting = true;
        // Asks for one voucher of the chosen campaign for this customer; the flag set just above
        // blocks another tap until it is cleared.
        new ApiRequest().enqueue(api.generateVouchers(fragment.customerId, c.getCampaignId(), 1),
                new InputExchangePointResponseHandler(fragment, 3), new InputExchangePointResponseHandler(fragment, 4));

    }

    public static void onExchangeSuccess(DialogInputExchangePointFragment fragment) {
        // Clears the flag, shows an exchange_point + success toast, then tells the listener before
        // closing.
        fragment.requesting = false;
        PosHelper.toastLabels(R.string.exchange_point, R.string.success, " ", new StringBuilder());
        if (fragment.listener != null) {
            ((CheckInValueCallback) fragment.listener).onConfirm();
        }
        fragment.dismiss();
    }

}
