/*
 * Shows NoteItem entries in a RecyclerView. Each row is an adapter_note layout bound by a
 * NoteHolder that receives the context and the NoteListener, and binding passes the note at that
 * position.
 */
package com.norrevik.fabi.adapter.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.other.NoteItem;

import java.util.ArrayList;

import app.viewholder.NoteHolder;
import app.viewholder.NoteListener;

public class NoteAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final NoteListener listener;
    private final LayoutInflater inflater;
    private final ArrayList<NoteItem> items;

    public NoteAdapter(Context context, ArrayList<NoteItem> items, NoteListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // The inflater is taken once from the context and reused for every row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final int getItemCount() {
        return items.size();
    }

    public final long getItemId(int i) {
        // The id is the position, so it is not stable when entries move.
        return i;
    }

    @Override
    public final int getItemViewType(int i) {
        // Each position is its own view type, so a holder is only reused for the same position.
        return i;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((NoteHolder) viewHolder).bind(items.get(i));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = this.context;
        LayoutInflater inflater = this.inflater;
        NoteListener listener = this.listener;
        View view = inflater.inflate(R.layout.adapter_note, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Unlike the payment holders, this holder is not given the adapter.
        return new NoteHolder(context, view, listener);
    }
}
