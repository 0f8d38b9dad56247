/*
 * Lets the user switch a restaurant between active and inactive and shows its sources in a list.
 * newInstance wraps the given config in a new PosSourceConfig, and that object is what the toggles
 * change and what submit sends. The static activate, deactivate and submit take the fragment as an
 * argument so outside click listeners can drive them. submit sends the edited config through
 * PosFoodbookApi and reports back to the owning FoodbookFragment. Views are bound in onCreateView;
 * the initial selection, listeners and list are set up in onViewCreated.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.foodbook.SourceConfigAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.foodbook.FoodbookFragment;
import com.norrevik.fabi.fragment.foodbook.FoodbookFragmentListener;
import com.norrevik.fabi.model.foodbook.FoodbookSource;
import com.norrevik.fabi.model.foodbook.PosSourceConfig;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosFoodbookApi;

import java.util.ArrayList;

public class DialogSourceConfigFragment extends BaseDialogFragment{
    @SuppressWarnings("unused")
    protected final String simpleName = getClass().getSimpleName();
    private TextView activeButton;
    private TextView deactiveButton;
    private PosSourceConfig foodbookItem;

    private SourceConfigAdapter adapter;
    private final ArrayList<FoodbookSource> sourceList = new ArrayList<>();
    private RecyclerView recyclerView;
    private SaleListener callback;
    private View titleSource;
    private TextView headerText;

    /**
     * Only updates the buttons and the local config; nothing is sent until submit.
     */
    public static void deactivate(DialogSourceConfigFragment fragment) {
        fragment.resetSelection();
        setOptionSelected(fragment.deactiveButton, false);
        fragment.foodbookItem.setActive(false);
    }

    /**
     * callback must be a FoodbookFragmentListener or the cast throws ClassCastException. Success
     * and failure go to two listeners on the same FoodbookFragment, told apart by their codes. The
     * dialog is dismissed right away without waiting for the response.
     */
    public static void submit(DialogSourceConfigFragment fragment) {
        SaleListener saleListener = fragment.callback;
        PosSourceConfig source = fragment.foodbookItem;
        FoodbookFragment foodbookFragment = ((FoodbookFragmentListener) saleListener).fragment;

        PosFoodbookApi api = PosHelper.foodbookApi();
        new ApiRequest().enqueue2(api.updatePosStatus(source), new FoodbookFragmentListener(foodbookFragment, 6), new FoodbookFragmentListener(foodbookFragment, 7));
        fragment.dismissDialog(false, false);
    }

    /**
     * Mirror of deactivate: reset both buttons, mark the active one, set the local config active.
     */
    public static void activate(DialogSourceConfigFragment fragment) {
        fragment.resetSelection();
        setOptionSelected(fragment.activeButton, true);
        fragment.foodbookItem.setActive(true);
    }

    public static DialogSourceConfigFragment newInstance(PosSourceConfig noti, FoodbookFragmentListener listener) {
        DialogSourceConfigFragment fragment = new DialogSourceConfigFragment();
        fragment.foodbookItem = new PosSourceConfig(noti);
        fragment.callback = listener;
        return fragment;
    }

    /**
     * The selected look is the stroke border plus the checked box at the end. isActive only picks
     * the start icon: true shows status_active, false shows status_inactive. That is why
     * deactivate and the inactive branch in onViewCreated pass false for the deactive button.
     */
    public static void setOptionSelected(TextView button, boolean isActive) {
        button.setBackgroundResource(R.drawable.border_stroke_color_0560a6);
        if (isActive) {
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.status_active, 0, R.drawable.checkbox, 0);
            return;
        }
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.status_inactive, 0, R.drawable.checkbox, 0);
    }

    /**
     * Returns both buttons to the grey border and unchecked box. Callers run this first so only
     * the button marked next appears selected.
     */
    public final void resetSelection() {
        activeButton.setBackgroundResource(R.drawable.border_color_dc);
        deactiveButton.setBackgroundResource(R.drawable.border_color_dc);
        activeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.status_active, 0, R.drawable.checkbox_un, 0);
        deactiveButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.status_inactive, 0, R.drawable.checkbox_un, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate.inflate(R.layout.dialog_source_config_fragment, null);
        this.contentView = view.findViewById(R.id.parent);
        this.toolbarView = view.findViewById(R.id.btn_icon1);

        this.messageView = (TextView) view.findViewById(R.id.setting_more);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        RecyclerView recyclerView = this.recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));

        this.headerText = (TextView) view.findViewById(R.id.header_text);
        this.titleSource = view.findViewById(R.id.title_source);
        this.activeButton = (TextView) view.findViewById(R.id.active);
        this.deactiveButton = (TextView) view.findViewById(R.id.deactive);
        this.hookTouchListeners(this.contentView);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.toolbarView.setOnClickListener(new SourceConfigClickListener(this, 0));
        messageView.setOnClickListener(new SourceConfigClickListener(this, 1));

        this.headerText.setText(App.getInstance().getStringRes(R.string.set_restaurant_status));
        this.resetSelection();
        // The initial highlight follows the state passed to newInstance.
        if (this.foodbookItem.isActive()) {
            setOptionSelected(this.activeButton, true);
        } else {
            setOptionSelected(this.deactiveButton, false);
        }

        this.activeButton.setOnClickListener(new SourceConfigClickListener(this, 2));
        this.deactiveButton.setOnClickListener(new SourceConfigClickListener(this, 3));
        // Clearing first keeps a rebuilt view from showing the sources twice.
        this.sourceList.clear();
        this.sourceList.addAll(this.foodbookItem.getSourceConfig());
        // With no sources, the list and its title are hidden.
        if (!this.sourceList.isEmpty()) {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.titleSource.setVisibility(View.VISIBLE);
        } else {
            this.recyclerView.setVisibility(View.GONE);
            this.titleSource.setVisibility(View.GONE);
        }

        this.adapter = new SourceConfigAdapter(this.activity, this.sourceList, new NoOpCallback(23));
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.translucent_dark)));
        // Taps outside do not dismiss, so pending toggles are only discarded through the toolbar
        // button or sent through submit.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
