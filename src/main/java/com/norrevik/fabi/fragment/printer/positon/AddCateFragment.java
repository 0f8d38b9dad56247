/*
 * Dialog for choosing which item categories a printer position applies to. A vertical list shows
 * candidates, meaning the non-material item types from ItemTypeDao that are not yet selected, and
 * a horizontal strip shows the selected ones; addSelectedItem and removeSelectedItem move
 * categories between the two. The selected list is the caller's own ArrayList handed to
 * newInstance, so edits land in the caller directly, and confirmSelection only asks the caller's
 * fragment to redraw its summary and then closes. A system-recreated instance lacks the callback
 * and closes itself.
 */
package com.norrevik.fabi.fragment.printer.positon;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.other.CategoryAddAdapter;
import com.norrevik.fabi.adapter.other.CategorySelectAdapter;
import com.norrevik.fabi.database.ItemTypeDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.order.orderaction.OrderActionDispatcher;
import com.norrevik.fabi.model.item.ItemType;
import com.norrevik.fabi.util.KeyboardUtils;

import app.config.PosSettings;

import java.util.ArrayList;

public class AddCateFragment extends BaseDialogFragment {

    private View rootView;
    private EditText inputSearch;
    private ImageView removeSearch;

    private TextView search;

    private RecyclerView choiceItemRecycleView;
    private RecyclerView recyclerView;
    private ImageView btnBack;
    private TextView txtHeader;

    private CategorySelectAdapter choicesAdapter;
    private CategoryAddAdapter selectAdapter;

    /**
     * Categories offered for adding. choicesAdapter wraps this same list, so refreshChoices clears
     * and refills it rather than replacing it.
     */
    private ArrayList<ItemType> candidates = new ArrayList<>();
    /**
     * Selected categories. After newInstance this is the caller's list object, not a copy.
     */
    private ArrayList<ItemType> mItems = new ArrayList<>();

    private ItemTypeDao cateRepo ;

    private PosSettings settings;

    /**
     * Set only by newInstance, where it is always a CreatePositionPrinterCallback;
     * confirmSelection relies on that when it casts.
     */
    private PositionPrinterListener callback;


    public static void addSelectedItem(AddCateFragment f, ItemType item) {
        // Adds the category to the end of the selection and scrolls the strip there. It then drops
        // the same object from the candidates so it cannot be picked twice. Both adapters are
        // notified because each wraps one of the changed lists.
        f.mItems.add(item);
        f.recyclerView.scrollToPosition(f.mItems.size() - 1);
        f.selectAdapter.notifyDataSetChanged();

        f.candidates.remove(item);
        f.choicesAdapter.notifyDataSetChanged();
    }

    public static void confirmSelection(AddCateFragment f) {
        int count = f.mItems.size();
        ((CreatePositionPrinterCallback) f.callback).fragment.refreshCateSummary();
        f.dismiss();
    }

    public static AddCateFragment newInstance(ArrayList selectedCategories, CreatePositionPrinterCallback callback) {
        // No Bundle arguments are set; the callback and the list exist only in fields.
        AddCateFragment fragment = new AddCateFragment();
        fragment.callback = callback;
        fragment.mItems = selectedCategories;
        return fragment;
    }


    public static void clearSearch(AddCateFragment f, View v) {
        // Setting the text also fires the text watcher added in onViewCreated.
        f.inputSearch.setText("");
        KeyboardUtils.hideKeyboard(f.activity, v);
    }

    public static ImageView getClearButton(AddCateFragment f) {
        return f.removeSearch;
    }

    public static CategorySelectAdapter getChoiceAdapter(AddCateFragment f) {
        return f.choicesAdapter;
    }

    public static void removeSelectedItem(AddCateFragment f, ItemType x) {
        // Removes the category from the selection, then rebuilds the candidates from the database
        // so the removed category shows up among the choices again.
        f.mItems.remove(x);
        f.selectAdapter.notifyDataSetChanged();
        f.refreshChoices();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Recreated by the system without newInstance's callback and list: closes instead of
        // confirming to no one.
        if (callback == null) {
            dismissAllowingStateLoss();
            return;
        }
        txtHeader.setText(activity.getString(R.string.apply_for_cate));

        // Falls back to an empty selection when newInstance was given null.
        if (mItems == null) {
            mItems = new ArrayList<>();
        }

        removeSearch.setOnClickListener(new AddCateClickListener(this, 0));
        btnBack.setOnClickListener(new AddCateClickListener(this, 1));
        inputSearch.addTextChangedListener(new AddCateTextWatcher(this));
        search.setOnClickListener(new AddCateClickListener(this, 2));

        // The choices adapter must exist before refreshChoices runs, because that method notifies
        // it; reversing the order would throw NullPointerException.
        choicesAdapter = new CategorySelectAdapter(activity, candidates, new OrderActionDispatcher(this, 5));
        choiceItemRecycleView.setAdapter(choicesAdapter);
        choicesAdapter.notifyDataSetChanged();
        refreshChoices();

        selectAdapter = new CategoryAddAdapter(activity, mItems, (AddCateItemCallback) new AddCateItemCallback(this));
        recyclerView.setAdapter(selectAdapter);
        // Starts the strip at its last selected category.
        recyclerView.scrollToPosition(mItems.size() - 1);
        selectAdapter.notifyDataSetChanged();
    }

    public final void refreshChoices() {
        // Rebuilds the candidates as every non-material type minus those whose itemTypeId matches
        // a selected one. With types A, B and C in the database and B selected, the candidates
        // become A and C. Matching is by id, so a selected object that is a different instance
        // from the DAO's is still filtered, and a selected item with a null id throws.
        candidates.clear();
        ArrayList<ItemType> temp = cateRepo.findNonMaterialTypes();
        // Filtering is skipped when nothing is selected.
        if (mItems.size() > 0) {
            ArrayList<ItemType> existing = mItems;
            int count = existing.size();
            int i = 0;
            while (i < count) {
                ItemType selected = existing.get(i);
                i++;
                for (int j = 0; j < temp.size(); j++) {
                    if (selected.getItemTypeId().equals(temp.get(j).getItemTypeId())) {
                        temp.remove(j);
                    }
                }
            }
        }
        candidates.addAll(temp);
        choicesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Hides the keyboard that the search field may have left open once the dialog closes.
        super.onDismiss(dialog);
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Removes the title, uses PopupAnimation for the window, dims the background with
        // translucent_dark and lets a tap outside cancel.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // settings is loaded here because onCreateView, which runs later, picks the layout from
        // it.
        cateRepo = ItemTypeDao.getInstance();
        settings = PosHelper.settings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        int layout = R.layout.fragment_add_cate;
        // POS-mini devices get the phone layout, and both layouts must define the view ids looked
        // up below.
        if (settings.isPosMini())
            layout = R.layout.fragment_add_cate_phone;

        rootView = inflater.inflate(layout, null);
        txtHeader = (TextView) rootView.findViewById(R.id.header_text);
        btnBack = (ImageView) rootView.findViewById(R.id.btn_icon1);

        choiceItemRecycleView = (RecyclerView) rootView.findViewById(R.id.recycle_item_choice);
        choiceItemRecycleView.setLayoutManager(new LinearLayoutManager(activity));

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_item);
        // Horizontal, so the selected categories scroll sideways.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);

        inputSearch = (EditText) rootView.findViewById(R.id.search);
        removeSearch = (ImageView) rootView.findViewById(R.id.clear);
        search = (TextView) rootView.findViewById(R.id.setting_more);

        contentView = rootView.findViewById(R.id.parent);
        hookTouchListeners(rootView);

        return rootView;
    }
}
