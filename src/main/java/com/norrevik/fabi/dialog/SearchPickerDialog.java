/*
 * Builds and shows a searchable single-choice list in an AlertDialog with a close button. show
 * creates an adapter that highlights the row whose value equals selectedValue, and gives its
 * listener role to a DateFilterMenuListener built from the dialog and the caller's callback. A
 * copy of the items goes to a RunnableTask together with the adapter, search field, list and empty
 * label. That task runs once before showing and again through a text watcher on each edit.
 */
package com.norrevik.fabi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.bussiness.o2o.RunnableTask;

import java.util.ArrayList;
import java.util.List;
import androidx.core.content.ContextCompat;

public final class SearchPickerDialog {

    /**
     * Holds no state; everything is reached through the static show.
     */
    private SearchPickerDialog() {
    }

    public static void show(Activity activity, String title, List<SearchPickerItem> items,
                            String selectedValue, SearchPickerCallback listener) {
        // Inflated with a null parent because the AlertDialog attaches the view, so root layout
        // params from the XML are not applied.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_search_picker, null);
        TextView titleText = dialogView.findViewById(R.id.picker_title);
        EditText searchInput = dialogView.findViewById(R.id.picker_search);
        RecyclerView recyclerView = dialogView.findViewById(R.id.picker_list);
        TextView emptyText = dialogView.findViewById(R.id.picker_empty);

        titleText.setText(title);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.close, new DismissOnClickListener(0));
        Dialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_round_12);
        }

        TypedValue typedValue = new TypedValue();
        // The theme's selectableItemBackground is resolved here so unselected rows keep the
        // standard touch feedback.
        activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);

        SearchPickerAdapter adapter = new SearchPickerAdapter(selectedValue, typedValue.resourceId,
                new DateFilterMenuListener(3, dialog, listener));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // Lists with more than 6 items get a fixed height from height300, so the dialog scrolls
        // instead of growing. The check uses the full list, not the filtered one.
        if (items.size() > MAX_UNSCROLLED_ITEMS) {
            recyclerView.getLayoutParams().height = activity.getResources().getDimensionPixelSize(R.dimen.height300);
        }

        // A copy is passed, so later changes to the caller's list do not change the searched set.
        RunnableTask filterTask = new RunnableTask(adapter, new ArrayList<>(items), searchInput, recyclerView, emptyText);
        searchInput.addTextChangedListener(new RunnableTextWatcher(filterTask));
        filterTask.run();
        dialog.show();
    }

    public static final class SearchPickerAdapter extends RecyclerView.Adapter<SearchPickerAdapter.SearchPickerViewHolder> {

        private final List<SearchPickerItem> items = new ArrayList<>();
        private final String selectedValue;
        private final int itemBackgroundRes;
        private final SearchPickerCallback listener;

        public SearchPickerAdapter(String selectedValue, int itemBackgroundRes,
                                   SearchPickerCallback listener) {
            this.selectedValue = selectedValue;
            this.itemBackgroundRes = itemBackgroundRes;
            this.listener = listener;
        }

        public static void dispatchPick(SearchPickerAdapter adapter, SearchPickerItem item) {
            adapter.listener.onItemPicked(item);
        }

        /**
         * Replaces the whole visible list and redraws every row. The adapter keeps its own list,
         * so the passed one is not held.
         */
        public void setItems(ArrayList<SearchPickerItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public SearchPickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_search_picker_item, parent, false);
            return new SearchPickerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SearchPickerViewHolder holder, int position) {
            SearchPickerItem item = items.get(position);
            // A row is highlighted only when selectedValue is non-empty and equals the row's
            // value. Duplicate values highlight every match.
            boolean selected = !TextUtils.isEmpty(selectedValue) && selectedValue.equals(item.value);

            holder.titleView.setText(item.title);
            holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), selected ? R.color.blue_one : R.color.text_36));
            holder.subtitleView.setText(item.subtitle);
            holder.subtitleView.setVisibility(TextUtils.isEmpty(item.subtitle) ? View.GONE : View.VISIBLE);
            // Both branches set a background because recycled holders may still carry the selected
            // color.
            if (selected) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.F2F8FF));
            } else {
                holder.itemView.setBackgroundResource(itemBackgroundRes);
            }
            // A new listener is built on each bind, so a recycled row reports its current item.
            holder.itemView.setOnClickListener(new TaggedClickListener(2, this, item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public static final class SearchPickerViewHolder extends RecyclerView.ViewHolder {
            final TextView titleView;
            final TextView subtitleView;

            public SearchPickerViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.picker_item_title);
                subtitleView = itemView.findViewById(R.id.picker_item_subtitle);
            }
        }
    }

    public static final class SearchPickerItem {
        public final String value;
        public final String title;
        public final String subtitle;

        public SearchPickerItem(String value, String title, String subtitle) {
            this.value = value;
            this.title = title;
            this.subtitle = subtitle;
        }
    }

    private static final int MAX_UNSCROLLED_ITEMS = 6;
}
