/*
 * One callback object fills four roles for NewManagementTabletFragment, with kind choosing the
 * behavior. As an activity-result callback it forwards to onOverlayPermissionResult whatever its
 * kind. On success, kind 0 hands the ad campaign list to showAdCampaigns, and other kinds show a
 * success toast and dismiss progress. On error, kind 1 does nothing, and other kinds show the
 * password error toast and dismiss progress.
 */
package com.norrevik.fabi.fragment.setting;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.MenuListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;

import app.net.response.AdCampaignsResponse;

public final class TabletResponseHandler implements SuccessListener, ErrorListener, ActivityResultCallback, MenuListener {
   public final int kind;
   public final NewManagementTabletFragment fragment;

   public TabletResponseHandler(NewManagementTabletFragment fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public void onActivityResult(Object result) {
      NewManagementTabletFragment.onOverlayPermissionResult(this.fragment, (ActivityResult) result);
   }

   @Override
   public void onError(ApiException error) {
      switch(this.kind) {
      case 1:
         // Errors of this request are ignored.
         return;
      default:
         NewManagementTabletFragment target = this.fragment;
         ToastUtil.showToastText(target.getResources().getString(R.string.error_pass));
         target.dismissProgress();
      }

   }

   @Override
   public void onResponse(Object response) {
      switch(this.kind) {
      case 0:
         // Kind 0 must only be attached to a request whose body is an AdCampaignsResponse, or this
         // cast fails.
         ArrayList campaigns = ((AdCampaignsResponse)response).getData();
         this.fragment.showAdCampaigns(campaigns);
         break;
      default:
         NewManagementTabletFragment target = this.fragment;
         ToastUtil.showToastText("" + target.getResources().getString(R.string.success));
         target.dismissProgress();
      }

   }
}
