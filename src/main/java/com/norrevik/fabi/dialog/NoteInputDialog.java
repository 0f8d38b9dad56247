/*
 * Collects a note, either typed or picked from the saved list, stores it in NoteDatabase with
 * noteItemType, and reports the text through onNoteSaved. Each of the three constructors sets the
 * layout and context and then calls initViews, which loads every note, wires the buttons, and
 * shows the list only when notes exist. setContentText prefills the field and selectNote records a
 * picked note. The setting_more button then decides whether to raise an existing note's count or
 * create a new note.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.content.DialogInterface;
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

public abstract class NoteInputDialog extends AppDialog implements View.OnClickListener
{
    private ArrayList<NoteItem> notes = new ArrayList<>();
    private TextView headerText;
    private View iconButton;
    private EditText contentEdit;
    private TextView moreButton;
    private View noteLayout;
    private RecyclerView recycleView;
    private NoteAdapter adapter;

    private NoteDatabase database;
    private NoteItem selectedNote;
    private Context context;

    public abstract void onNoteSaved(String name);

    public abstract void onIconClicked();

    public NoteInputDialog(Context context, int themeId) {
        super(context, themeId);
        // Requested before setContentView, because Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_input_note);
        // Assigned before initViews because initViews uses it for the database and for the list's
        // layout manager.
        this.context = context;
        initViews();
    }

    public NoteInputDialog(Context context, boolean canBack, DialogInterface.OnCancelListener event) {
        super(context, canBack, event);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_input_note);
        this.context = context;
        initViews();
    }

    public NoteInputDialog(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_input_note);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        database = NoteDatabase.getInstance(context);
        // Loads the notes through getAllNotes, whereas NoteEditDialog uses getNotesList.
        notes = database.getAllNotes();

        noteLayout = findViewById(R.id.layout_note);
        recycleView = findViewById(R.id.recycle_view);
        recycleView.setLayoutManager(new LinearLayoutManager(context));
        headerText = findViewById(R.id.header_text);
        headerText.setText(App.getInstance().getStringRes(R.string.note));
        contentEdit = findViewById(R.id.content);
        iconButton = findViewById(R.id.btn_icon1);
        moreButton = findViewById(R.id.setting_more);
        iconButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;

        setCanceledOnTouchOutside(false);

        setOnDismissListener(new DialogDismissListener(this, 7));

        // With an empty list no adapter is built and the list area is GONE, which leaves adapter
        // null.
        if (notes.size() > 0) {
            adapter = new NoteAdapter(context, notes, new DialogCallbackDispatcher(this, 4));
            recycleView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            noteLayout.setVisibility(View.VISIBLE);
        } else {
            noteLayout.setVisibility(View.GONE);
        }
    }

    public final void setContentText(String content) {
        // Null or empty content leaves the field untouched; otherwise the cursor goes to the end,
        // so "abc" puts it at position 3.
        if (!TextUtils.isEmpty(content)) {
            contentEdit.setText(content);
            contentEdit.setSelection(content.length());
        }
    }

    /**
     * Keeps the picked note so the next save raises its count rather than searching by text, and
     * shows its text in the field.
     */
    public static void selectNote(NoteInputDialog dialog, NoteItem noteId) {
        dialog.selectedNote = noteId;
        dialog.contentEdit.setText(noteId.getNote());
    }

    /**
     * Acts only while the text field has focus, and then hides the keyboard.
     */
    public static void toggleKeyboard(NoteInputDialog dialog) {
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
                // Empty text skips the database, yet onNoteSaved still receives the empty string.
                if (!TextUtils.isEmpty(title)) {
                    // The picked note is updated with its count plus one; any edit made to the
                    // text after picking is not stored in it.
                    if (selectedNote != null) {
                        selectedNote.setCount(selectedNote.getCount() + 1);
                        database.updateNote(selectedNote);
                    } else {
                        // Otherwise a note with identical text is reused if one is found, so
                        // repeated saves of the same text raise a single note's count.
                        selectedNote = database.findNoteByText(title);
                        if (selectedNote != null) {
                            selectedNote.setCount(selectedNote.getCount() + 1);
                            database.updateNote(selectedNote);
                        } else {
                            selectedNote = new NoteItem();
                            // A new note gets the current epoch milliseconds as its id and starts
                            // at count 1.
                            selectedNote.setNoteId(String.valueOf(System.currentTimeMillis()));
                            selectedNote.setNoteType(NoteItem.noteItemType);
                            selectedNote.setCount(1);
                            selectedNote.setNote(title);
                            database.saveNote(selectedNote);
                        }
                    }
                }
                // selectedNote stays set after a save, so pressing the button again on the same
                // dialog raises the same note's count again.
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
