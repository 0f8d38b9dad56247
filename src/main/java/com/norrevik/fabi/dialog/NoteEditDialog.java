/*
 * Lets the user type a note or pick a previously saved one, then records it in NoteDatabase and
 * reports the text through onNoteSaved. The constructor fills the field with the given content,
 * loads the saved notes, and shows the list only when there are some. A pick goes through
 * selectNote, which remembers the note and copies its text into the field. The setting_more button
 * then either raises that note's count or finds or creates a note with the typed text.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.other.NoteAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.NoteDatabase;
import com.norrevik.fabi.model.other.NoteItem;

import java.util.ArrayList;

public abstract class NoteEditDialog extends AppDialog implements View.OnClickListener
{
    private ArrayList<NoteItem> notes = new ArrayList<>();
    private String initialContent = "";
    private TextView headerText;
    private View iconButton;
    private EditText contentEdit;
    private TextView moreButton;
    private View noteLayout;
    private RecyclerView recycleView;
    private NoteAdapter adapter;

    private NoteDatabase database;
    /**
     * Set by selectNote or by the first save; while it is set, later saves only raise its count.
     */
    private NoteItem selectedNote;
    private Context context;

    public abstract void onNoteSaved(String title);

    public abstract void onIconClicked();

    public NoteEditDialog(Context context, String content) {
        super(context, R.style.style_dialog2);
        // Must come before setContentView, because Android does not accept window features after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_input_note);
        this.context = context;
        initialContent = content;
        database = NoteDatabase.getInstance(context);
        notes = database.getNotesList();

        noteLayout = findViewById(R.id.layout_note);
        recycleView = findViewById(R.id.recycle_view);
        recycleView.setLayoutManager(new LinearLayoutManager(this.context));
        headerText = findViewById(R.id.header_text);
        headerText.setText(App.getInstance().getStringRes(R.string.note));
        contentEdit = findViewById(R.id.content);
        iconButton = findViewById(R.id.btn_icon1);
        moreButton = findViewById(R.id.setting_more);
        iconButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        // Unlike NoteInputDialog.setContentText, this sets the text even when it is empty and does
        // not move the cursor to the end.
        contentEdit.setText(initialContent);

        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;

        setCanceledOnTouchOutside(false);

        setOnDismissListener(new DialogDismissListener(this, 8));

        // With no saved notes the list area is hidden and no adapter is created, so adapter stays
        // null.
        if (notes.size() > 0) {
            adapter = new NoteAdapter(this.context, notes, new DialogCallbackDispatcher(this, 5));
            recycleView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            noteLayout.setVisibility(View.VISIBLE);
        } else {
            noteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Static entry into private state: stores the picked note and replaces the field's text with
     * it, so the next save updates that note instead of matching by text.
     */
    public static void selectNote(NoteEditDialog dialog, NoteItem noteId) {
        dialog.selectedNote = noteId;
        dialog.contentEdit.setText(noteId.getNote());
    }

    /**
     * Acts only while the field has focus, and then hides the keyboard.
     */
    public static void toggleKeyboard(NoteEditDialog dialog) {
        if(dialog.contentEdit.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(dialog.contentEdit.getWindowToken(), 0);
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_more:
                String title = contentEdit.getText().toString();
                // An empty field skips the database entirely, but onNoteSaved is still called with
                // the empty string.
                if (!TextUtils.isEmpty(title)) {
                    // A picked note gets its count raised by one and is updated as it is; text
                    // edited after picking is not written into it.
                    if (selectedNote != null) {
                        selectedNote.setCount(selectedNote.getCount() + 1);
                        database.updateNote(selectedNote);
                    } else {
                        // Without a pick, a note with the same text is reused; saving "no ice"
                        // twice gives a note with count 1, then count 2.
                        selectedNote = database.findNoteByText(title);
                        if (selectedNote != null) {
                            selectedNote.setCount(selectedNote.getCount() + 1);
                            database.updateNote(selectedNote);
                        } else {
                            selectedNote = new NoteItem();
                            // The id is the current time in milliseconds as a string, and notes
                            // saved from this dialog get noteBillType.
                            selectedNote.setNoteId(String.valueOf(System.currentTimeMillis()));
                            selectedNote.setNoteType(NoteItem.noteBillType);
                            selectedNote.setCount(1);
                            selectedNote.setNote(title);
                            database.saveNote(selectedNote);
                        }
                    }
                }
                onNoteSaved(title);
                break;
            case R.id.btn_icon1:
                onIconClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
