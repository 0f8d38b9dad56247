/*
 * Shows the unpaid sale items given to newInstance as rows in a LinearLayout, one UnpaidItemHolder
 * per item, after sorting them with ComparatorFactory(4). The inflater is taken from the activity
 * in onCreate and used in onViewCreated to build the rows. The header button dismisses through
 * FragmentDismissClickListener, and a touch outside also closes the dialog.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import sorting.ComparatorFactory;
import app.holder.report.UnpaidItemHolder;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.report.ShiftNewCallback;
import com.norrevik.fabi.model.sale.SaleItem;

import java.util.ArrayList;
import java.util.Collections;

public class DialogListUnpaidItemsFragment extends BaseDialogFragment {

    protected static final String TAG = "com.norrevik.fabi.fragment.dialog.DialogListUnpaidItemsFragment";
    private View rootView;
    private TextView headerText;
    private LinearLayout itemsContainer;

    /**
     * Replaced by the list given to newInstance, which may be null; onViewCreated checks for that.
     */
    private ArrayList<SaleItem> unpaidItems = new ArrayList<>();

    private ShiftNewCallback listener;

    protected LayoutInflater layoutInflater;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows are inflated with the activity's inflater, not the one passed to onCreateView.
        layoutInflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_list_unpaid_items, null);
        toolbarView = rootView.findViewById(R.id.btn_icon1);
        messageView = rootView.findViewById(R.id.setting_more);
        messageView.setVisibility(View.GONE);
        contentView = rootView.findViewById(R.id.parent);
        headerText = rootView.findViewById(R.id.header_text);
        itemsContainer = rootView.findViewById(R.id.list_unpaid_items);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        PosHelper.setText(headerText, R.string.list_of_unpaid_items);
        // Cleared first so that a rebuilt view does not show rows twice.
        itemsContainer.removeAllViews();

        if (this.unpaidItems != null && this.unpaidItems.size() != 0) {
            // Sorts the caller's list in place, since newInstance keeps the same reference.
            Collections.sort(this.unpaidItems, new ComparatorFactory(4));
            for (int i = 0; i < this.unpaidItems.size(); i++) {
                UnpaidItemHolder holder = new UnpaidItemHolder(this.activity);
                // Each row is inflated without a parent and then added to the container.
                holder.inflate(layoutInflater, null);
                holder.bind(this.unpaidItems.get(i));
                itemsContainer.addView(holder.getView());
            }
        }

        toolbarView.setOnClickListener(new FragmentDismissClickListener(this, 3));
    }

    /**
     * Only closes the dialog; the stored listener is not called.
     */
    public static void onCloseClicked(DialogListUnpaidItemsFragment fragment) {
        fragment.dismissDialog(false, false);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE);
        wlp.windowAnimations = R.style.PopupAnimation;
        int colorDrawable = getResources().getColor(R.color.translucent_dark);
        window.setBackgroundDrawable(new ColorDrawable(colorDrawable));
        // Unlike the sale dialogs, touching outside closes this one.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Takes a raw list, so nothing checks that its elements are SaleItem before they are bound.
     * Fields are set on the instance, so a fragment recreated by the system starts with an empty
     * list.
     */
    public static DialogListUnpaidItemsFragment newInstance(ArrayList unpaidItems, ShiftNewCallback listener) {
        DialogListUnpaidItemsFragment fragment = new DialogListUnpaidItemsFragment();
        fragment.listener = listener;
        fragment.unpaidItems = unpaidItems;
        return fragment;
    }

}
