/*
 * Lets the user pick a unit for an item from the local UnitDao, with a search box and a clear
 * button. onCreate gets the DAO, and onCreateView binds views and attaches click and text-change
 * listeners. onViewCreated must build the adapter before reloadUnits, because reloadUnits notifies
 * it. A picked unit goes through applyUnit to the CreateItemManageFragment behind the callback,
 * and then the dialog closes.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.unit.UnitAdapter;
import com.norrevik.fabi.database.UnitDao;
import com.norrevik.fabi.fragment.menumanage.itemmanage.CreateItemManageActionHandler;
import com.norrevik.fabi.fragment.menumanage.itemmanage.CreateItemManageFragment;
import com.norrevik.fabi.model.other.UnitInfo;

import java.util.ArrayList;

public class DialogUnitFragment extends BaseDialogFragment{
    protected final String simpleName = getClass().getSimpleName();
    private ArrayList<UnitInfo> units = new ArrayList<>();
    private EmptyTagInterface callback;
    private UnitAdapter adapter;
    private UnitDao unitDatabase;
    private RecyclerView unitList;
    private EditText searchInput;
    private View closeButton;

    /**
     * callback must be a CreateItemManageActionHandler or the cast throws ClassCastException.
     */
    public static void applyUnit(DialogUnitFragment fragment, UnitInfo unit) {
        CreateItemManageActionHandler handler = (CreateItemManageActionHandler)fragment.callback;
        CreateItemManageFragment itemFragment = handler.fragment;
        CreateItemManageFragment.onUnitSelected(itemFragment, unit);
        fragment.dismissDialog(false, false);
    }

    /**
     * Empties the search field and hides the close button, which starts hidden in onCreateView.
     */
    public static void clearSearch(DialogUnitFragment fragment) {
        fragment.searchInput.setText("");
        fragment.closeButton.setVisibility(View.GONE);
    }

    public static View getCloseView(DialogUnitFragment fragment) {
        return fragment.closeButton;
    }

    public static UnitAdapter getUnitAdapter(DialogUnitFragment fragment) {
        return fragment.adapter;
    }

    /**
     * The callback is stored in a field typed as EmptyTagInterface, but applyUnit needs it to be
     * the CreateItemManageActionHandler passed here.
     */
    public static DialogUnitFragment newInstance(CreateItemManageActionHandler callback) {
        DialogUnitFragment dialogUnitFragment = new DialogUnitFragment();
        dialogUnitFragment.callback = callback;
        return dialogUnitFragment;
    }

    /**
     * units is shared with the adapter, so reloadUnits only has to refill it and notify.
     */
    public final void setupAdapter() {
        adapter = new UnitAdapter(this.activity, this.units, new MultiTargetDialogListener(this, 10));
        this.unitList.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the whole list with every unit in the database; repeated calls never pile up
     * entries.
     */
    public final void reloadUnits() {
        this.units.clear();
        ArrayList list = this.unitDatabase.getAllUnits();
        this.units.addAll(list);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.unitDatabase = UnitDao.getInstance(this.activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate.inflate(R.layout.dialog_unit_fragment, null);
        this.toolbarView = view.findViewById(R.id.btn_icon1);
        this.messageView = (TextView) view.findViewById(R.id.setting_more);
        this.searchInput = (EditText) view.findViewById(R.id.text_search);

        this.titleView = (TextView) view.findViewById(R.id.header_text);
        this.unitList = (RecyclerView) view.findViewById(R.id.list_unit);
        RecyclerView recyclerView = this.unitList;
        recyclerView.setLayoutManager((RecyclerView.LayoutManager) (new LinearLayoutManager(this.activity)));

        this.contentView = view.findViewById(R.id.parent);
        this.closeButton = view.findViewById(R.id.close);
        this.closeButton.setVisibility(View.GONE);
        // messageView is bound but hidden, so this dialog has no extra action button.
        this.messageView.setVisibility(View.GONE);
        this.hookTouchListeners(this.contentView);
        PosHelper.setText(this.titleView, R.string.unit);
        this.toolbarView.setOnClickListener(new UnitClickListener(this, 0));
        this.closeButton.setOnClickListener(new UnitClickListener(this, 1));
        this.searchInput.addTextChangedListener(new UnitSearchTextWatcher(this));

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.setupAdapter();
        this.reloadUnits();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // 1 is the value of Window.FEATURE_NO_TITLE, the feature the other dialogs pass by name.
        PosHelper.windowAttributes(dialog,1).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.translucent_dark)));
        // Taps outside do not dismiss; the toolbar button or a chosen unit closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
