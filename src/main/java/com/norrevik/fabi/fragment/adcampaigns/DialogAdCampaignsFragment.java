package com.norrevik.fabi.fragment.adcampaigns;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.ActionClickListener;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.report.ShiftNewCallback;
import com.norrevik.fabi.model.adcampaigns.Campaign;
import com.norrevik.fabi.model.adcampaigns.CampaignContent;
import com.norrevik.fabi.model.adcampaigns.CampaignTrackingEvent;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.KeyboardUtils;

import app.promotion.holder.ClickDispatcher;

/**
 * Popup of one ad campaign: title, image and text (HTML when given). The action button reports a
 * CLICK for the campaign and opens its link; the close button shows only for dismissable ones.
 */
public class DialogAdCampaignsFragment extends BaseDialogFragment {
    private String companyUid;
    private Campaign campaign;
    private ShiftNewCallback callback;

    public static DialogAdCampaignsFragment newInstance(String companyUid, Campaign campaign, ShiftNewCallback callback) {
        DialogAdCampaignsFragment fragment = new DialogAdCampaignsFragment();
        fragment.companyUid = companyUid;
        fragment.campaign = campaign;
        fragment.callback = callback;
        return fragment;
    }

    /** Close button. */
    public static void handleClick(DialogAdCampaignsFragment fragment) {
        AnalyticsLogger.logCampaignPopup("close", fragment.campaign);
        fragment.dismiss();
    }

    public static void onCampaignClicked(DialogAdCampaignsFragment fragment, CampaignContent content) {
        AnalyticsLogger.logCampaignPopup("click", fragment.campaign);
        CampaignTrackingEvent event = new CampaignTrackingEvent();
        event.setCampaignUid(fragment.campaign.getId());
        event.setAction("CLICK");
        event.setCampaignName(fragment.campaign.getName());
        event.setListFbStoreId(App.getInstance().getPosConfig().getStoreId());
        event.setEmail(App.getInstance().getLocalDataStore().getEmail());
        new ApiRequest().enqueue(App.createPosApi().trackAdCampaignEvent(event), fragment.callback, fragment.callback);
        if (!TextUtils.isEmpty(content.getLink())) {
            KeyboardUtils.openUrl(fragment.activity, content.getLink());
        }
        fragment.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_ad_campaigns, null);
        CampaignContent content = campaign.getData();
        ((TextView) root.findViewById(R.id.header_text)).setText(content.getTitle());
        TextView body = root.findViewById(R.id.content);
        body.setText(TextUtils.isEmpty(content.getContentHtml()) ? content.getContent()
                : Html.fromHtml(content.getContentHtml(), Html.FROM_HTML_MODE_COMPACT));
        SimpleDraweeView image = root.findViewById(R.id.image);
        if (TextUtils.isEmpty(content.getImage())) {
            image.setVisibility(View.GONE);
        } else {
            image.setImageURI(content.getImage());
        }
        root.findViewById(R.id.btn_ok).setOnClickListener(new ActionClickListener(4, this, content));
        View close = root.findViewById(R.id.btn_icon1);
        close.setVisibility(content.isDismissable() ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new ClickDispatcher(this, 10));
        setCancelable(content.isDismissable());
        return root;
    }
}
