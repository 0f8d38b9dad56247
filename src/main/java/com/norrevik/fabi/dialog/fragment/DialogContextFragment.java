/*
 * Shows a titled context menu as a full-screen dialog fragment and reports the tapped row to an
 * ItemSelectedCallback before closing. Rows come from addItems, or from built-in entries when none
 * were added and disableDefaultItems was not called. The built-in entries are copy,
 * remove-discount, delete and edit, chosen by the show flags and each tagged with its ACTION_ code
 * as the item position. onCreateView posts a DIALOG_CONTEXT event, the subscriber method closes
 * the dialog on that event, and onDismiss unregisters the fragment from the event bus. The title
 * and flags are read only while the view is built, so they must be set before showing the menu.
 */
package com.norrevik.fabi.dialog.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.other.SimpleItemAdapter;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.model.other.ListItem;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.DeferredOwnerTask;
import com.norrevik.fabi.util.EventBusUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialogContextFragment extends BaseDialogFragment {
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_EDIT = 2;
    public static final int ACTION_OPTION_3 = 3;
    public static final int ACTION_OPTION_4 = 4;
    public static final int ACTION_COPY = 5;
    public static final int ACTION_REMOVE_DISCOUNT = 6;

    private final ArrayList<ListItem> items = new ArrayList<>();
    private ListView listView;
    private TextView titleView2;
    private EmptyCallback selectedItemHolder;
    private String title = "";
    public boolean showCopy = false;
    public boolean showRemoveDiscount = false;
    private boolean showEdit = true;
    private SimpleItemAdapter adapter;
    private ItemSelectedCallback listener;
    private boolean showDelete = true;
    /**
     * With -1, the tapped row index is reported as the first argument; any other value is reported
     * in its place.
     */
    private int sourceIndex = -1;
    private boolean itemsLoaded = false;
    private Activity activity2;

    public DialogContextFragment() {
    }

    public DialogContextFragment(boolean showDelete, boolean showEdit) {
        this.showDelete = showDelete;
        this.showEdit = showEdit;
    }

    public DialogContextFragment(int sourceIndex) {
        this.sourceIndex = sourceIndex;
    }

    /**
     * With sourceIndex 4, tapping the delete row reports (4, 1). With sourceIndex -1, the row
     * index is reported instead. dismiss() runs even when no listener is set.
     */
    public static void handleItemClick(DialogContextFragment fragment, int position) {
        ItemSelectedCallback listener = fragment.listener;
        if (listener != null) {
            int sourceIndex = fragment.sourceIndex;
            if (sourceIndex != -1) {
                // position must be a valid index into items. The second argument is the item's
                // stored position, an action code such as 1 for delete.
                listener.onItemSelected(sourceIndex, fragment.items.get(position).getPosition());
            } else {
                listener.onItemSelected(position, fragment.items.get(position).getPosition());
            }
        }
        fragment.dismiss();
    }

    /**
     * Returns the fragment's own list, not a copy.
     */
    public final ArrayList getItems() {
        return items;
    }

    public final void addItems(ArrayList list) {
        items.addAll(list);
        // Before onViewCreated the adapter is null, so only the list grows. The list is handed to
        // the adapter when the view is built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void disableDefaultItems() {
        itemsLoaded = true;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setListener(ItemSelectedCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        activity2 = getActivity();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen, no-title style is set in onCreate, before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.DialogFullscreen);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_context, null);
        // The event is posted each time a menu view is built. Any registered DIALOG_CONTEXT
        // subscriber, this class's handler included, dismisses when it receives it.
        AppEvents.postDialog("DIALOG_CONTEXT");
        listView = view.findViewById(R.id.context_menu_listview);
        titleView2 = view.findViewById(R.id.context_menu_title);
        titleView2.setText(title);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(ActionMessageEvent event) {
        // Any DIALOG_CONTEXT action received while subscribed runs dismiss().
        if ("DIALOG_CONTEXT".equals(event.getAction())) {
            dismiss();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        adapter = new SimpleItemAdapter(activity2);
        adapter.setItems(items);
        // Defaults are built only when nothing was added and disableDefaultItems was not called.
        // Example: with showCopy true and the other flags at their defaults, the rows are copy
        // (5), delete (1) and edit (2). Tapping row 2 with sourceIndex 7 reports (7, 2).
        if (items.isEmpty() && !itemsLoaded) {
            ListItem copyItem = new ListItem();
            copyItem.setPosition(5);
            copyItem.setTitle(getString(R.string.context_menu_copy));
            if (showCopy) {
                items.add(copyItem);
            }
            ListItem removeDiscount = new ListItem();
            removeDiscount.setPosition(6);
            removeDiscount.setTitle(getString(R.string.remove_discount));
            if (showRemoveDiscount) {
                items.add(removeDiscount);
            }
            ListItem deleteItem = new ListItem();
            deleteItem.setTitle(getString(R.string.context_menu_xoa));
            deleteItem.setPosition(1);
            if (showDelete) {
                items.add(deleteItem);
            }
            ListItem editItem = new ListItem();
            editItem.setPosition(2);
            editItem.setTitle(getString(R.string.context_menu_sua));
            if (showEdit) {
                items.add(editItem);
            }
        }
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FragmentItemClickListener(this, 0));
        // The no-argument Handler binds to the main looper here, because onViewCreated runs on the
        // main thread. Task code 17 runs 700 ms later.
        new Handler().postDelayed(new DeferredOwnerTask(this, 17), 700L);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The feature must be requested before the dialog's content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Exceptions from unregistering are swallowed so they cannot stop the dismissal.
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception e) {
        }
    }
}
