/*
 * Lists all promotion records from promotionDao and lets the user search, open a record for
 * editing, or start a new one in CreatePromotionFragment's dialog. onCreate gets the data access
 * object and settings, onCreateView binds the views, onViewCreated builds the adapter and wires
 * the listeners, and onResume reloads the list. When the dialog closes, it reloads the list again
 * through PromotionItemListener, so saved changes show without leaving the screen.
 */
package com.norrevik.fabi.fragment.saleprogram.promotion;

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
import com.norrevik.fabi.adapter.promotion.PromotionAdapter;
import com.norrevik.fabi.database.ActionRunnable;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.promotion.PromotionRecord;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;

public class PromotionFragment extends BaseFragment {
    private ImageView img1;
    private TextView tvHeaderText;
    private TextView btnCreatePromotion;
    private View header;
    private ImageView imgSearch;
    /**
     * Created once and handed to the adapter; reloadPromotions clears and refills this same list
     * rather than replacing it.
     */
    private ArrayList<PromotionRecord> promotionRecords;
    private PromotionAdapter adapter;
    private View layoutSearch;
    private ImageView ivClose;
    private EditText edSearch;
    private ActionRunnable promotionDao;
    private PosSettings posSettings;
    private RecyclerView rcv;

    public PromotionFragment() {
        promotionRecords = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_promotion;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The retained instance keeps promotionRecords and promotionDao across configuration
        // changes, since neither the constructor nor onCreate runs again.
        setRetainInstance(true);
        promotionDao = ActionRunnable.getInstance(this.activity);
        posSettings = PosHelper.settings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View theView = super.onCreateView(inflater, container, savedInstanceState);
        img1 = theView.findViewById(R.id.btn_icon1);
        tvHeaderText = theView.findViewById(R.id.header_text);
        btnCreatePromotion = (TextView) theView.findViewById(R.id.create_promotion);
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
        reloadPromotions();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Close is shown and wired only on a mini POS or on device type two with the phone UI
        // enabled; otherwise it is hidden without a listener.
        if (posSettings.isPosMini() || (posSettings.isDeviceTypeTwo() && posSettings.isEnableUiPhone())
        ) {
            img1.setVisibility(View.VISIBLE);
            img1.setOnClickListener(new PromotionClickListener(this, PromotionClickListener.ACTION_CLOSE));
        } else {
            img1.setVisibility(View.GONE);
        }
        btnCreatePromotion.setOnClickListener(new PromotionClickListener(this, PromotionClickListener.ACTION_CREATE));

        tvHeaderText.setText(this.activity.getString(R.string.promotion));
        header.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        tvHeaderText.setTextColor(getResources().getColor(R.color.white));
        tvHeaderText.setGravity(Gravity.CENTER);
        // The same PromotionItemListener type also goes to each dialog opened by openPromotion,
        // giving both a route back to this fragment.
        adapter = new PromotionAdapter(this.activity, promotionRecords, new PromotionItemListener(this));
        rcv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        reloadPromotions();

        imgSearch.setOnClickListener(new PromotionClickListener(this, PromotionClickListener.ACTION_SEARCH));
        ivClose.setOnClickListener(new PromotionClickListener(this, PromotionClickListener.ACTION_CLOSE_SEARCH));
        edSearch.addTextChangedListener(new PromotionSearchWatcher(this));
    }

    /**
     * Needs the adapter, so it must not run before onViewCreated; it is also called from the
     * dialog's onDismiss after a save or cancel.
     */
    public final void reloadPromotions() {
        promotionRecords.clear();
        ArrayList<PromotionRecord> records = promotionDao.getAllPromotions();
        promotionRecords.addAll(records);
        adapter.notifyDataSetChanged();
    }

    public static void closeFragment(PromotionFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    public static void showSearch(PromotionFragment fragment) {
        fragment.layoutSearch.setVisibility(View.VISIBLE);
    }

    public static void clearSearch(PromotionFragment fragment, View view) {
        // Emptying the text notifies PromotionSearchWatcher before the bar is hidden and the full
        // list reloaded.
        fragment.edSearch.setText("");
        fragment.layoutSearch.setVisibility(View.GONE);
        fragment.reloadPromotions();
        KeyboardUtils.hideKeyboard(fragment.activity, view);
    }

    public static PromotionAdapter getAdapter(PromotionFragment fragment) {
        return fragment.adapter;
    }

    /**
     * A null record opens the dialog in create mode and an existing one in edit mode; the dialog
     * is shown under the inherited tag.
     */
    public final void openPromotion(PromotionRecord record) {
        CreatePromotionFragment dialog = CreatePromotionFragment.newInstance(record, new PromotionItemListener(this));
        dialog.show(this.activity.getSupportFragmentManager(), tag);
    }

}
