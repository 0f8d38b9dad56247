package app.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.other.NoteItem;

import app.source.ClickDispatcher;

/**
 * ViewHolder hiển thị một ghi chú (NoteItem)
 */
public class NoteHolder extends RecyclerItemHolder {

    public final static int NOTE_VIEW_TYPE = 0;

    /** Note hiện tại */
    private NoteItem note;

    private TextView noteView;

    /** Listener */
    private NoteListener listener;

    /**
     * Constructor
     * @param context Context
     * @param convertView View cho item
     * @param listener NoteListener
     */
    public NoteHolder(Context context, View convertView, NoteListener listener) {
        super(context, convertView);
        this.listener = listener;

        // ánh xạ các view
        View view = getView();
        noteView = view.findViewById(R.id.note);

        // The click is attached to the whole row view, with this holder as its argument.
        getView().setOnClickListener(new ClickDispatcher(this, 20));

    }

    /**
     * Passes the bound note to the listener. Before the first bind the note is null.
     */
    public static void onNoteClick(final NoteHolder vh) {
        vh.listener.onNoteSelected(vh.note);
    }

    /**
     * Bind dữ liệu lên view
     * @param data Object
     */
    @Override
    public final void bind(final Object data) {
        // cast lại data
        note = (NoteItem) data;

        // set giá trị lên text view
        noteView.setText(note.getNote());

    }

}
