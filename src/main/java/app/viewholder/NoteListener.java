package app.viewholder;

import com.norrevik.fabi.model.other.NoteItem;

/**
 * Event callback khi chọn note
 * Được dispatch khi NoteHolder được click
 */
public interface NoteListener {

    /**
     * Khi user chọn 1 NoteItem
     * @param note NoteItem được chọn
     */
    void onNoteSelected(NoteItem note);
}
