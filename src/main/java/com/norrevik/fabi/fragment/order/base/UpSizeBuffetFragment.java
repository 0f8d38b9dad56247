/*
 * Dialog fragment listing the items that can replace a buffet item as an up-size. It is created
 * through newInstance with the item, the sale and a SaleDetailCallbacks listener. onCreateView
 * binds the views, and onViewCreated builds the candidate list. A chosen item is handed back to
 * the linked DialogEditSaleDetailFragment before the dialog closes. The candidates are the sale's
 * available items whose ids appear in the item's up-size list, ordered by their sort value.
 */
package com.norrevik.fabi.fragment.order.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.item.UpSizeBufferAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.order.orderaction.DialogEditSaleDetailFragment;
import com.norrevik.fabi.fragment.order.orderaction.SaleDetailCallbacks;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Dialog chon mon up-size cho mon buffet: liet ke cac mon nam trong danh sach up-size cua mon.
 */
public class UpSizeBuffetFragment extends BaseDialogFragment {
    protected final static String TAG = UpSizeBuffetFragment.class.getName();

    private TextView headerText;
    private View rootView;
    private ImageView btnIcon;

    /**
     * Held as BaseOrderMarkerC, but editAndDismiss casts it to SaleDetailCallbacks, so it must be
     * the object given to newInstance.
     */
    private BaseOrderMarkerC orderListener;
    private UpSizeBufferAdapter adapter;
    private RecyclerView recycler;
    private ItemDetail item;
    private Sale sale;
    private View settingMore;
    private View errorText;

    /**
     * The adapter reads this list, so it is cleared and refilled in place rather than replaced.
     */
    private final ArrayList<ItemDetail> selectedItems = new ArrayList<>();

    /**
     * Opens the size dialog for one candidate on the fragment's activity.
     */
    public static void showSizeDialog(UpSizeBuffetFragment upSizeBuffetFragment, ItemDetail item) {
        new UpSizeBuffetDialog(upSizeBuffetFragment, upSizeBuffetFragment.activity, item).show();
    }

    /**
     * Passes the chosen item to the sale detail fragment held by the listener, then closes this
     * dialog.
     */
    public static void editAndDismiss(UpSizeBuffetFragment upSizeBuffetFragment, ItemDetail item) {
        DialogEditSaleDetailFragment.onUpSizeItemSelected(((SaleDetailCallbacks) upSizeBuffetFragment.orderListener).fragment, item);
        upSizeBuffetFragment.dismiss();
    }

    /**
     * The fields are set directly on the instance, not through arguments, and onViewCreated needs
     * item and sale to be set.
     */
    public static UpSizeBuffetFragment newInstance(ItemDetail item, Sale sale,
                                                   SaleDetailCallbacks saleDetailCallbacks) {
        UpSizeBuffetFragment upSizeBuffetFragment = new UpSizeBuffetFragment();
        upSizeBuffetFragment.sale = sale;
        upSizeBuffetFragment.orderListener = saleDetailCallbacks;
        upSizeBuffetFragment.item = item;
        return upSizeBuffetFragment;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_up_size_buffet, null);
        headerText = rootView.findViewById(R.id.header_text);
        btnIcon = rootView.findViewById(R.id.btn_icon1);
        recycler = rootView.findViewById(R.id.recycler);
        // Candidates are shown in four columns.
        recycler.setLayoutManager(new GridLayoutManager(this.activity, 4));
        contentView = rootView.findViewById(R.id.parent);
        settingMore = rootView.findViewById(R.id.setting_more);
        // The settings area is always hidden in this dialog.
        settingMore.setVisibility(View.GONE);
        errorText = rootView.findViewById(R.id.text_error);
        hookTouchListeners(contentView);

        return rootView;
    }

    @Override
    public final void onDismiss(DialogInterface di) {
        // The keyboard is hidden after the base dismissal, using the root view inflated in
        // onCreateView.
        super.onDismiss(di);
        KeyboardUtils.hideKeyboard(this.activity, rootView);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter is built over selectedItems before the list is filled, so the later notify
        // calls show the new content.
        adapter = new UpSizeBufferAdapter(this.activity, this.selectedItems, this.sale);
        adapter.setListener(new IndexCallbackDispatcher(this, 8));
        recycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        headerText.setText(R.string.choice_up_size_buffet);
        ArrayList<ItemDetail> arrayList1 = new ArrayList<>();
        // Clearing keeps a repeated onViewCreated from adding entries twice.
        this.selectedItems.clear();
        List<ItemDetail> listToppingAll = App.getInstance().getPosStore().getAvailableItems(this.sale);
        arrayList1.addAll(listToppingAll);
        // Sorted by ascending getSort; the comparator's argument does not change the order.
        Collections.sort(arrayList1, new PriceComparator(1));
        for (ItemDetail itemDetail : arrayList1) {
            String item_id = itemDetail.getItemId();
            // Keeps only items whose id is in the buffet item's up-size list. Example: with
            // up-size ids X and Y and available items X, Z and Y, the list holds entries for X and
            // Y in sort order.
            if (this.item.getUpSizeBuffet().contains(item_id)) {
                // A new ItemDetail built from the store's item is added, not the store's object
                // itself.
                ItemDetail itemDetail1 = new ItemDetail(itemDetail);
                this.selectedItems.add(itemDetail1);
            }
        }
        // The error text shows only when no candidate matched.
        if (this.selectedItems.size() > 0) {
            errorText.setVisibility(View.GONE);
        } else {
            errorText.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        // Type 2 of FragmentClickListener closes this fragment.
        btnIcon.setOnClickListener(new FragmentClickListener(this, 2));
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // The dialog is built without a title and uses the popup animation.
        WindowManager.LayoutParams windowLayoutParams = PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE);
        windowLayoutParams.windowAnimations = R.style.PopupAnimation;
        // A translucent dark background replaces the default window background, and a touch
        // outside closes the dialog.
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
