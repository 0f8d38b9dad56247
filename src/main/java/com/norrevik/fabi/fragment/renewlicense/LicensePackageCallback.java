/*
 * Routes a service-list request's outcome to LicensePackageFragment. A success is cast to
 * ServiceListResponse and its data list is passed to filterLicenses; any error calls
 * filterLicenses with null, so that method must accept a null list.
 */
package com.norrevik.fabi.fragment.renewlicense;

import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.model.data.Service2;
import app.net.response.ServiceListResponse;

import java.util.ArrayList;

public final class LicensePackageCallback implements SuccessListener, ErrorListener {
	public final LicensePackageFragment fragment;

	public LicensePackageCallback(LicensePackageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onError(ApiException exception) {
		fragment.filterLicenses(null);
	}

	@Override
	public void onResponse(Object response) {
		ServiceListResponse apiResponse = (ServiceListResponse) response;
		ArrayList<Service2> services = apiResponse.getData();
		fragment.filterLicenses(services);
	}
}
