/*
 * Shows a searchable list of units read from UnitDao and hands the picked unit to the sale dialog
 * held by an AddSaleMenuListener. The lifecycle methods run in order: onAttach sets activity,
 * onCreate opens the DAO and a Handler with it, onCreateView finds the views, and onViewCreated
 * wires listeners and fills the lists. Typing goes through scheduleFilter, which debounces
 * filterRunnable on the Handler. filterRunnable either filters the adapter or restores the full
 * list. allItems keeps every unit, and filteredItems is the list instance the adapter displays.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.adapter.unit.UnitAdapter;
import com.norrevik.fabi.database.UnitDao;
import com.norrevik.fabi.model.other.UnitInfo;

import java.util.ArrayList;

public class DialogAddUnitFragment extends BaseDialogFragment {
    /**
     * Private and set only by newInstance, so an instance made with the no-arg constructor keeps
     * null here and selectUnit then only dismisses.
     */
    private DialogTag listener;
    private View view, rootView;
    private Handler handler;
    private ImageView iconButton, clearButton;
    private RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected UnitAdapter adapter;
    /**
     * Filled once in onViewCreated and used as the source when the search text becomes empty; it
     * is cleared and refilled rather than replaced.
     */
    protected ArrayList<UnitInfo> allItems = new ArrayList<>();
    /**
     * The adapter is built over this exact list object, so every change is made in place
     * (clear/addAll) followed by notifyDataSetChanged; reassigning the field would detach it from
     * the adapter.
     */
    protected ArrayList<UnitInfo> filteredItems = new ArrayList<>();
    private EditText searchInput;
    /**
     * Written by scheduleFilter and read by filterRunnable when it fires, so the runnable always
     * sees the latest text, not the text at posting time.
     */
    public String searchText = "";
    private UnitDao database;
    protected static final String TAG = DialogAddUnitFragment.class.getName();

    public DialogAddUnitFragment() {
        super();
    }

    public static DialogAddUnitFragment newInstance(AddSaleMenuListener addSaleMenuListener) {
        DialogAddUnitFragment fragment = new DialogAddUnitFragment();
        fragment.listener = addSaleMenuListener;
        return fragment;
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Must run before onCreate and onCreateView, which both use activity (for UnitDao and the
        // LinearLayoutManager).
        activity = (BaseActivity) getActivity();

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = UnitDao.getInstance(activity);
        // The no-arg Handler binds to the current thread's Looper, so filterRunnable runs on the
        // main thread and may touch views.
        handler = new Handler();
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_unit, null);
        this.contentView = view.findViewById(R.id.parent);
        hookTouchListeners(contentView);
        iconButton = view.findViewById(R.id.btn_icon1);
        recyclerView = view.findViewById(R.id.recycle_item);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        searchInput = view.findViewById(R.id.search);
        clearButton = view.findViewById(R.id.clear);
        rootView = view;
        return view;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        searchInput.addTextChangedListener(new AddUnitTextWatcher(this));
        iconButton.setOnClickListener(new AddUnitClickListener(this, 0));
        clearButton.setOnClickListener(new AddUnitClickListener(this, 1));
        adapter = new UnitAdapter(activity, filteredItems, new MultiTargetDialogListener(this, 1));
        recyclerView.setAdapter(adapter);
        // The adapter is attached before the lists are filled below; it reads filteredItems by
        // reference.
        adapter.notifyDataSetChanged();

        allItems.clear();
        // This local shadows the field, so this.allItems is needed on the next line to reach the
        // field.
        ArrayList<UnitInfo> allItems = database.getAllUnits();
        this.allItems.addAll(allItems);
        filteredItems.clear();
        // The dialog opens unfiltered: filteredItems starts as a full copy of allItems.
        filteredItems.addAll(this.allItems);
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Replaces the default window background with a translucent dark color behind the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        return dialog;
    }

    // Applies the current search text, or restores the full list when it is empty
    protected Runnable filterRunnable = new Runnable() {
        // An empty text (length 0) takes the else branch, which shows every unit again and hides
        // the clear button; any other text runs the adapter's Filter and shows the clear button.
        public void run() {
            if (searchText.length() > 0) {
                Filter filter = adapter.createFilter();
                filter.filter(searchText);
                adapter.notifyDataSetChanged();
                getClearButton(DialogAddUnitFragment.this).setVisibility(View.VISIBLE);
            } else {
                filteredItems.clear();
                filteredItems.addAll(allItems);
                adapter.notifyDataSetChanged();
                getClearButton(DialogAddUnitFragment.this).setVisibility(View.GONE);
            }
        }
    };

    /**
     * The cast holds because newInstance only accepts AddSaleMenuListener. dismiss() runs
     * whether or not a listener is set.
     */
    public static void selectUnit(DialogAddUnitFragment dialogAddUnitFragment, UnitInfo unitInfo) {
        DialogTag dialogTag = dialogAddUnitFragment.listener;
        if (dialogTag != null) {
            AddSaleMenuListener addSaleMenuListener = (AddSaleMenuListener) dialogTag;
            // The chosen unit goes to the sale dialog stored on the listener before this dialog
            // closes.
            DialogAddCustomeSaleFragment.onUnitSelected(addSaleMenuListener.dialog, unitInfo);
        }
        dialogAddUnitFragment.dismiss();
    }

    // Debounces filtering: only the last text typed within 500 ms is applied
    public final void scheduleFilter(String text) {
        // Example: "k" at 0 ms posts for 500 ms; "kg" at 200 ms removes that post and reposts, so
        // the filter runs once at 700 ms with "kg".
        handler.removeCallbacks(filterRunnable);
        this.searchText = text;
        handler.postDelayed(filterRunnable, 500);
    }

    public static ImageView getClearButton(DialogAddUnitFragment dialogAddUnitFragment) {
        return dialogAddUnitFragment.clearButton;
    }

    public static void clearSearchText(DialogAddUnitFragment dialogAddUnitFragment) {
        // setText fires the registered TextWatcher just as typing does, so clearing goes through
        // the same text-change path.
        dialogAddUnitFragment.searchInput.setText("");
    }
}
