/*
 * Receives the result of the category save request for the create-category fragment. A success
 * response is cast to ItemInfoResponse and handed to the fragment's onSaveResult. An error hides
 * the progress indicator and shows an error toast built from the ApiException.
 */
package com.norrevik.fabi.fragment.menumanage.categoriesmanage;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.ItemInfoResponse;

public final class CreateCategoriesCallback implements CateApplyToItemCallback, CateApplyToPositionPrinterCallback, SuccessListener, ErrorListener {
	public final CreateCategoriesManageFragment fragment;

	public CreateCategoriesCallback(CreateCategoriesManageFragment fragment) {
		this.fragment = fragment;
	}

	@Override // com.norrevik.fabi.restful.ErrorListener
	public void onError(ApiException apiException) {
		// Progress is dismissed first so it does not stay visible behind the error toast.
		fragment.dismissProgress();
		PosHelper.toastWithError(apiException, new StringBuilder(""));
	}

	@Override // com.norrevik.fabi.restful.SuccessListener
	public void onResponse(Object obj) {
		// The response object must be an ItemInfoResponse; any other type fails the cast with a
		// ClassCastException.
		CreateCategoriesManageFragment.onSaveResult(this.fragment, (ItemInfoResponse) obj);
	}
}
