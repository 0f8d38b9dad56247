/*
 * Shows renewable license packages in a four-column grid. onViewCreated builds the adapter and
 * spacing, shows a progress dialog and asks the service-menu API for active services of the chosen
 * product code. filterLicenses takes a service list, dismisses that progress, refills the shared
 * list and refreshes the grid. In e-invoice mode every service passed in is listed; otherwise only
 * combos that match whether the store is a chain.
 */
package com.norrevik.fabi.fragment.renewlicense;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.RenewLicenseActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.customview.GridSpacingItemDecoration;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosFoodbookApi;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

import app.config.SessionInfo;
import app.model.data.Service2;
import app.ui.adapter2.ServiceListAdapter;

public class LicensePackageFragment extends BaseFragment {
    private static final String EINVOICE_PRODUCT_CODE = "IPOSINVOICE_HDDT02";
    private static final String KEY_PRODUCT_CODE = "product_code";
    private RecyclerView recyclerView;
    private ServiceListAdapter adapter;
    /**
     * Backs the adapter directly, so filterLicenses changes it in place rather than replacing it.
     */
    private ArrayList<Service2> licenses = new ArrayList<>();
    /**
     * Holds a copy of the services from the last e-invoice call to filterLicenses; other modes
     * leave it untouched.
     */
    private ArrayList<Service2> selectedLicenses = new ArrayList<>();

    public LicensePackageFragment() {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_license_package;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        adapter = new ServiceListAdapter(activity, licenses, new MultiCallbackHandler(25));
        AppCompatActivity appCompatActivity = activity;
        Pattern pattern = KeyboardUtils.PATTERN;
        // Converts 16 dp to pixels with the screen density: at density 2.0 the gap is 32 px, at
        // 1.5 it is 24 px.
        int spacing = Math.round(16 * appCompatActivity.getResources().getDisplayMetrics().density);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, spacing, true));
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
        // Stays empty unless the host is in e-invoice mode, where the selected package name is
        // sent as the parent service.
        String parentService = "";
        if (((RenewLicenseActivity) activity).isEInvoiceProduct()) {
            parentService = ((RenewLicenseActivity) activity).getSelectedPackageName();
        }
        // Without arguments, or without the product_code key, the request asks for the "FABI"
        // product.
        String productCode = getArguments() != null ? getArguments().getString(KEY_PRODUCT_CODE, "FABI") : "FABI";
        showProgress(activity);
        SessionInfo myPos = App.getInstance().getPosConfig();
        // With no session config, the merchant, store and POS ids are all sent as empty strings.
        String mMerchantId = myPos != null ? myPos.getMerchantId() : "";
        String mStoreId = myPos != null ? myPos.getStoreId() : "";
        String mPosId = myPos != null ? myPos.getPosId() : "";

        App.getInstance().getClass();
        PosFoodbookApi api = App.createApiServiceWithCustomClient();
        ApiRequest apiCall = new ApiRequest();
        // The same callback class is passed as both the success and the error listener, each a new
        // instance bound to this fragment.
        apiCall.enqueue(api.getServiceMenu(productCode, "ACTIVE", mMerchantId, mStoreId, mPosId, parentService, 0), new LicensePackageCallback(this), new LicensePackageCallback(this));
        AnalyticsLogger.logRenewStep("choose", null, ((RenewLicenseActivity) activity).isEInvoiceProduct());
    }

    public final void filterLicenses(ArrayList<Service2> services) {
        // Runs for every input, including a null list, which leaves the grid empty after the
        // clear.
        dismissProgress();
        licenses.clear();
        StoreInfo store = App.getInstance().getPosData();
        if (services != null) {

            if (((RenewLicenseActivity) activity).isEInvoiceProduct()) {

                selectedLicenses.clear();
                selectedLicenses.addAll(services);

                RenewLicenseActivity renewLicenseActivity = (RenewLicenseActivity) activity;
                licenses.addAll(services);
            } else {
                // Only combo packages that fit the store's chain mode are listed
                int length = services.size();
                for (int i = 0; i < length; i++) {
                    Service2 service = services.get(i);
                    if (!"combo".equals(service.getType())) {
                        continue;
                    }
                    boolean openChain = store.isChain();
                    boolean selectChain = service.isForChain();
                    // A chain store keeps only combos flagged for chains, and a single store only
                    // those flagged for single stores; a combo with isForChain true and
                    // isForSingleStore false is shown to a chain and skipped for a single store.
                    if (openChain && selectChain || !openChain && service.isForSingleStore()) {
                        licenses.add(service);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

}
