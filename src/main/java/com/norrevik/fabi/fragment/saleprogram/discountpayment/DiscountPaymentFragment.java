/*
 * Shows every discount payment returned by DiscountPaymentDao in a list with search, create and
 * close controls. onCreate obtains the DAO and settings, onCreateView binds the views, and
 * onViewCreated builds the adapter and wires the listeners. onResume reloads the list, so changes
 * saved in the editor appear on return. The click, search and row listeners in this package call
 * back through the static methods below, which reach the private views and adapter.
 * reloadDiscounts needs the adapter, so it only works once onViewCreated has run.
 */
package com.norrevik.fabi.fragment.saleprogram.discountpayment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.PosSettings;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.adapter.promotion.DiscountFilterableAdapter;
import com.norrevik.fabi.database.DiscountPaymentDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.promotion.PromotionDetail;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;

public class DiscountPaymentFragment extends BaseFragment {
    private PosSettings posSettings;
    private ImageView img1;
    private TextView tvHeaderText;
    private TextView btnCreateCombo;
    private View header;
    private ImageView imgSearch;
    /**
     * Created once in the constructor and passed to the adapter; reloadDiscounts empties and
     * refills this same object instead of replacing it.
     */
    private ArrayList<PromotionDetail> discountPayments;
    private DiscountPaymentDao dao;
    private DiscountFilterableAdapter dpAdapter;
    private RecyclerView rcv;
    private View layoutSearch;
    private ImageView ivClose;
    private EditText edSearch;

    public DiscountPaymentFragment() {
        discountPayments = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_payment_discount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A retained instance skips the constructor and onCreate on a configuration change, so
        // discountPayments and the DAO carry over.
        setRetainInstance(true);
        dao = DiscountPaymentDao.getInstance(this.activity);
        posSettings = PosHelper.settings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View theView = super.onCreateView(inflater, container, savedInstanceState);
        img1 = theView.findViewById(R.id.btn_icon1);
        tvHeaderText = theView.findViewById(R.id.header_text);
        btnCreateCombo = (TextView) theView.findViewById(R.id.create_combo);
        header = theView.findViewById(R.id.include7);

        imgSearch = theView.findViewById(R.id.search);
        imgSearch.setVisibility(View.VISIBLE);

        rcv = (RecyclerView) theView.findViewById(R.id.listRecyle);
        rcv.setLayoutManager(new LinearLayoutManager(this.activity));
        layoutSearch = theView.findViewById(R.id.layout_search);
        ivClose = theView.findViewById(R.id.close);
        edSearch = theView.findViewById(R.id.text_search);

        return theView;
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadDiscounts();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The close button is shown and wired only on a mini POS or on device type two with the
        // phone UI enabled; elsewhere it is hidden and gets no listener.
        if (posSettings.isPosMini() || (posSettings.isDeviceTypeTwo() && posSettings.isEnableUiPhone())
        ) {
            img1.setVisibility(View.VISIBLE);
            img1.setOnClickListener(new DiscountPaymentClickListener(this, DiscountPaymentClickListener.ACTION_CLOSE));
        } else {
            img1.setVisibility(View.GONE);
        }
        btnCreateCombo.setOnClickListener(new DiscountPaymentClickListener(this, DiscountPaymentClickListener.ACTION_CREATE));

        tvHeaderText.setText(this.activity.getString(R.string.payment_discount));
        header.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        tvHeaderText.setTextColor(getResources().getColor(R.color.white));
        tvHeaderText.setGravity(Gravity.CENTER);
        // Item requests from the adapter go to DiscountSelectListener, which opens the editor for
        // that record after a view-permission check.
        dpAdapter = new DiscountFilterableAdapter(this.activity, discountPayments, new DiscountSelectListener(this));
        dpAdapter.enableReadOnly();
        rcv.setAdapter(dpAdapter);
        dpAdapter.notifyDataSetChanged();
        // Fills the list from the DAO now that dpAdapter exists; onResume repeats this each time
        // the screen comes back.
        reloadDiscounts();

        imgSearch.setOnClickListener(new DiscountPaymentClickListener(this, DiscountPaymentClickListener.ACTION_SEARCH));
        ivClose.setOnClickListener(new DiscountPaymentClickListener(this, DiscountPaymentClickListener.ACTION_CLOSE_SEARCH));
        edSearch.addTextChangedListener(new DiscountSearchWatcher(this));
    }

    /**
     * Clears and refills discountPayments from dao.getAllDiscountPayments(), then notifies the
     * adapter. Must run after onViewCreated, because dpAdapter is null until then.
     */
    public final void reloadDiscounts() {
        discountPayments.clear();
        ArrayList<PromotionDetail> dps = dao.getAllDiscountPayments();
        discountPayments.addAll(dps);
        dpAdapter.notifyDataSetChanged();

    }

    public static void closeFragment(DiscountPaymentFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    public static void showSearch(DiscountPaymentFragment fragment) {
        fragment.layoutSearch.setVisibility(View.VISIBLE);
    }

    public static void clearSearch(DiscountPaymentFragment fragment, View view) {
        // Emptying the text fires DiscountSearchWatcher, whose empty-text branch also reloads the
        // list from the DAO.
        fragment.edSearch.setText("");
        fragment.layoutSearch.setVisibility(View.GONE);
        fragment.reloadDiscounts();
        KeyboardUtils.hideKeyboard(fragment.activity, view);
    }

    public static void openCreateDiscount(DiscountPaymentFragment fragment) {
        // only users with the create permission may open the editor
        if (PosHelper.hasPermission("POS_DISCOUNT_PAYMENT.CREATE")) {
            // Passing null as the record opens the editor for a new discount payment, while
            // DiscountSelectListener passes an existing one.
            CateActivity.openCreateDiscountPayment(fragment.activity, null);
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    /**
     * These static accessors let the listeners in this package reach the private adapter and host
     * activity.
     */
    public static DiscountFilterableAdapter getAdapter(DiscountPaymentFragment fragment) {
        return fragment.dpAdapter;
    }

    public static BaseActivity getBaseActivity(DiscountPaymentFragment fragment) {
        return fragment.activity;
    }

}
