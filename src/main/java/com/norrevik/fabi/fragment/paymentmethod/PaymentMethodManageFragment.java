/*
 * Lists the payment methods read from PaymentMethodDao in a RecyclerView, under a header bar with
 * a create button and a MoMo promo banner. onCreateView finds the views. onViewCreated then wires
 * the buttons through PaymentMethodClickListener codes, builds the adapter over the shared
 * paymentMethods list, and loads it. reloadPaymentMethods refills that same list in place from the
 * DAO, and it runs again each time showContent is called. Static helpers let the click listener go
 * back, hide the banner or open the MoMo setup dialog, all using this fragment's activity and tag.
 */
package com.norrevik.fabi.fragment.paymentmethod;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.config.PosSettings;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.other.PaymentMethodAdapter2;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.PaymentMethodDao;
import com.norrevik.fabi.fragment.BaseRecycleFragment;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;

public class PaymentMethodManageFragment extends BaseRecycleFragment {
    private ImageView backButton;
    private TextView headerText;
    private View headerBar;
    private TextView createPaymentButton;

    private View momoPromoBanner;
    private View createMomoPromoButton;
    private View closeMomoPromoButton;
    private TextView momoPromoTitle;

    private PosSettings settings;

    private PaymentMethodDao paymentMethodDao;
    private PaymentMethodAdapter2 adapter;

    /**
     * The adapter keeps this same list, and reloads mutate it in place. Assigning a new list here
     * would leave the adapter showing the old one.
     */
    private ArrayList<PaymentMethod> paymentMethods = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_payment_method_manage;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The fragment instance is kept across configuration changes, so the DAO and settings
        // fetched below live on while the views are rebuilt.
        setRetainInstance(true);
        this.paymentMethodDao = PaymentMethodDao.getInstance(activity);
        this.settings = PosHelper.settings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),  LinearLayoutManager.VERTICAL, false));
        // Pull-to-refresh is off. The list is refreshed from onViewCreated and showContent
        // instead.
        swipeRefresh.setEnabled(false);

        backButton = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        headerBar = rootView.findViewById(R.id.include7);
        createPaymentButton = rootView.findViewById(R.id.create_payment);

        momoPromoBanner = rootView.findViewById(R.id.banner_momo_promo);
        createMomoPromoButton = rootView.findViewById(R.id.btn_create_momo_promo);
        closeMomoPromoButton = rootView.findViewById(R.id.btn_close_momo_promo);
        momoPromoTitle = rootView.findViewById(R.id.title_prom_momo_aio);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // These codes must match PaymentMethodClickListener's switch: 0 back, 1 create, 2 close
        // banner, 3 create promo.
        backButton.setOnClickListener(new PaymentMethodClickListener(this, 0));
        createPaymentButton.setOnClickListener(new PaymentMethodClickListener(this, 1));

        closeMomoPromoButton.setOnClickListener(new PaymentMethodClickListener(this, 2));
        createMomoPromoButton.setOnClickListener(new PaymentMethodClickListener(this, 3));

        headerText.setText(activity.getString(R.string.payment_method));
        headerBar.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);
        backButton.setImageResource(R.drawable.back_white);

        //start momo promo
        PaymentMethod promoMethod = App.getInstance().getPosStore().getPaymentMethod("MOMO_QR_AIO");
        // The banner depends on both lookups below: a configured MOMO_QR_AIO method, or a stored
        // static QR, hides it.
        PaymentMethod staticQr = PaymentMethod.loadStaticQr();

        // The store null check comes before companyHasVtsMomoHidden, so a missing local data store
        // hides the banner instead of throwing. The banner shows only when all four conditions
        // hold.
        if (promoMethod == null && staticQr == null && App.getInstance().getLocalDataStore() != null && !App.getInstance().getLocalDataStore().companyHasVtsMomoHidden()) {
            momoPromoBanner.setVisibility(View.VISIBLE);
        } else {
            momoPromoBanner.setVisibility(View.GONE);
        }

        // Wraps the literal "#MoMo" token in bold tags and renders the string as HTML. A resource
        // without that token shows unchanged.
        String labelMomoAio = App.getInstance().getStringRes(R.string.create_transfer_qr_momo).replace("#MoMo", "<b>MoMo</b>");
        KeyboardUtils.setHtmlText(momoPromoTitle, labelMomoAio);
        //end momo promo

        this.adapter = new PaymentMethodAdapter2(activity, paymentMethods, new PaymentMethodManageListener(this));
        recyclerView.setAdapter(adapter);

        // Notifies on the list as it stands, before the reload below refills it from the DAO.
        adapter.notifyDataSetChanged();

        reloadPaymentMethods();
    }

    @Override
    public void showContent() {
        super.showContent();

        // Reloads from the DAO each time content is shown, so rows written elsewhere appear
        // without rebuilding the view.
        reloadPaymentMethods();
    }

    public final void showPaymentMethodDialog(PaymentMethod method) {
        // The dialog gets a listener bound to this fragment. It is shown through the activity's
        // support fragment manager under this fragment's tag.
        CreatePaymentMethodManageFragment fragment = CreatePaymentMethodManageFragment.newInstance(method, new PaymentMethodManageListener(this));
        fragment.show(activity.getSupportFragmentManager(), tag);
    }

    public static void goBack(PaymentMethodManageFragment fragment){
        fragment.activity.onBackPressed();
    }

    public final void reloadPaymentMethods(){
        // Clears and refills in place rather than replacing the list, so the adapter's reference
        // stays valid. It requires onViewCreated to have set the adapter first.
        paymentMethods.clear();
        paymentMethods.addAll(paymentMethodDao.getAll());

        adapter.notifyDataSetChanged();
    }

    /**
     * Hides the banner only for this view. Nothing is stored, so a rebuilt view applies the banner
     * check again.
     */
    public static void hideMomoPromo(PaymentMethodManageFragment fragment){
        fragment.momoPromoBanner.setVisibility(View.GONE);
    }

    public static void openMomoDialog(PaymentMethodManageFragment fragment){
        // The setup dialog is built with a MultiCallbackHandler of code 19 and shown under this
        // fragment's tag.
        CreateMoMoAIOFragment dialog = CreateMoMoAIOFragment.newInstance(new MultiCallbackHandler(19));
        dialog.show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }
}
