/*
 * Abstract dialog for editing a note and a quantity, offering a list of saved notes from
 * NoteDatabase. The constructor fills both inputs from its arguments, wires the up and down
 * buttons through QuantityClickListener to adjustQuantity, and shows the saved-note list only when
 * the database has entries. selectNote remembers a chosen NoteItem and copies its text into the
 * note input. Save raises or creates a note's usage count in the database and then calls onSaved,
 * while cancel only calls onCancelled; neither button dismisses the dialog here.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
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
import com.norrevik.fabi.util.CurrencyFormat;

import java.util.ArrayList;

public abstract class EditNoteQuantityDialog extends AppDialog implements View.OnClickListener {

    /**
     * Always 0, set in the static initializer.
     */
    public static final int DEFAULT_VALUE;
    private Context context;
    private TextView headerText;
    private EditText noteInput;
    private EditText quantityInput;
    private RecyclerView recyclerView;
    /**
     * Overwritten by the constructor argument. Save and adjustQuantity read the input text, not
     * this field.
     */
    private double quantity = 1.0;
    private String initialNote = "";
    private View noteLayout;
    private View cancelButton;
    private TextView saveButton;
    private View upButton;
    private View downButton;
    /**
     * While true, adjustQuantity does nothing. setLocked also disables the related controls.
     */
    private boolean locked = false;
    /**
     * Replaced in the constructor by the database list, which the adapter displays.
     */
    private ArrayList<NoteItem> notes = new ArrayList<>();
    private NoteAdapter noteAdapter;
    private NoteDatabase database;
    /**
     * Set by selectNote or by the first save. Once it is set, later saves raise this item's count
     * instead of looking up the typed text.
     */
    private NoteItem selectedNote;

    public EditNoteQuantityDialog(Context context, String initialNote, double quantity) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_note_quantity);
        this.context = context;
        this.initialNote = initialNote;
        this.quantity = quantity;

        database = NoteDatabase.getInstance(context);
        notes = database.getNotesList();
        noteLayout = findViewById(R.id.layout_note);
        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        headerText = findViewById(R.id.header_text);
        headerText.setText(App.getInstance().getStringRes(R.string.note));

        noteInput = findViewById(R.id.content);

        quantityInput = findViewById(R.id.quantity);

        upButton = findViewById(R.id.up);
        downButton = findViewById(R.id.down);
        cancelButton = findViewById(R.id.btn_icon1);
        saveButton = findViewById(R.id.setting_more);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        noteInput.setText(this.initialNote);
        // Written with CurrencyFormat.toPlainNumber, the same plain form that adjustQuantity and
        // save parse back with parsePlainAmount.
        quantityInput.setText(CurrencyFormat.toPlainNumber(quantity));
        // Moves the cursor after the last character, so typing appends to the number.
        quantityInput.setSelection(quantityInput.getText().length());

        upButton.setOnClickListener(new QuantityClickListener(this, 0));
        downButton.setOnClickListener(new QuantityClickListener(this, 1));
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
            // Chiều rộng = 50% chiều ngang màn hình, tối thiểu 320dp
            int width = (int) (metrics.widthPixels * 0.5f);
            // Example: on a screen 600px wide at density 2.0, half the width is 300px and the
            // minimum is 640px, so the window is 640px wide.
            int minWidth = (int) (320 * metrics.density);
            if (width < minWidth) width = minWidth;
            // Chiều cao = gọn theo nội dung
            getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setOnDismissListener(new DialogDismissListener(this, 3));

        // With no saved notes the adapter is never created, and the whole note area is hidden.
        if (notes.size() > 0) {
            noteAdapter = new NoteAdapter(this.context, notes, new DialogCallbackDispatcher(this, 3));
            recyclerView.setAdapter(noteAdapter);
            noteAdapter.notifyDataSetChanged();
            noteLayout.setVisibility(View.VISIBLE);
        } else {
            noteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the current input rather than the quantity field, so typed edits count. Up adds 1.
     * Down subtracts 1 only when the value is above 0, so 3 becomes 2 while 0 stays 0.
     */
    public final void adjustQuantity(boolean up) {
        if (!locked) {
            double q = CurrencyFormat.parsePlainAmount(quantityInput.getText().toString());
            if (up) q += 1;
            else {
                if (q <= 0) {
                    return;
                } else {
                    q -= 1;
                }
            }
            // Rewrites the text in plain form and keeps the cursor at the end.
            quantityInput.setText(CurrencyFormat.toPlainNumber(q));
            quantityInput.setSelection(quantityInput.getText().length());
        }
    }
    public static void hideKeyboard(EditNoteQuantityDialog dialog) {
        // Hides the keyboard only when one of the two inputs has focus.
        if (dialog.noteInput.hasFocus() || dialog.quantityInput.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Both inputs sit in the same dialog window, so the note input's token also works when
            // the quantity input has focus.
            imm.hideSoftInputFromWindow(dialog.noteInput.getWindowToken(), 0);
        }
    }
    public abstract void onSaved(String note, double quantity);

    public abstract void onCancelled();

    /**
     * Unlocking only clears the flag. The disabled, faded state applied by locking is left in
     * place.
     */
    public final void setLocked(boolean setLocked) {
        this.locked = setLocked;
        if (!setLocked) {
            return;
        }
        this.quantityInput.setFocusable(Boolean.FALSE);
        this.quantityInput.setFocusableInTouchMode(Boolean.FALSE);
        this.quantityInput.setEnabled(Boolean.FALSE);
        this.quantityInput.setAlpha(0.5F);
        this.upButton.setEnabled(Boolean.FALSE);
        this.upButton.setAlpha(0.4F);
        this.downButton.setEnabled(Boolean.FALSE);
        this.downButton.setAlpha(0.4F);
    }

    /**
     * The item must be non-null, because getNote() is called on it directly.
     */
    public static void selectNote(EditNoteQuantityDialog dialog, NoteItem selectedNote) {
        dialog.selectedNote = selectedNote;
        dialog.noteInput.setText(selectedNote.getNote());
    }

    @Override
    public final void onClick(View view) {
        // This dialog is the click listener of both the cancel and save buttons, so the view id
        // picks the branch.
        int id = view.getId();

        if (id == R.id.btn_icon1) {
            onCancelled();
        } else if (id == R.id.setting_more) {
            String newNote = noteInput.getText().toString();

            // An empty note skips all database work but still reaches onSaved as an empty string.
            if (!TextUtils.isEmpty(newNote)) {
                // For an item already chosen or saved, the count rises by one whatever text is now
                // typed.
                if (this.selectedNote != null) {
                    this.selectedNote.setCount(1 + this.selectedNote.getCount());
                    database.updateNote(this.selectedNote);
                } else {
                    // Otherwise an existing note is looked up by the typed text and its count is
                    // raised, instead of a second record being added.
                    selectedNote = database.findNoteByText(newNote);
                    if (selectedNote != null) {
                        selectedNote.setCount(1 + selectedNote.getCount());
                        database.updateNote(selectedNote);
                    } else {
                        selectedNote = new NoteItem();
                        // A new note uses the current epoch milliseconds as its id, starts at
                        // count 1 and is typed as NoteItem.noteBillType.
                        selectedNote.setNoteId(String.valueOf(System.currentTimeMillis()));
                        selectedNote.setNoteType(NoteItem.noteBillType);
                        selectedNote.setCount(1);
                        selectedNote.setNote(newNote);
                        database.saveNote(selectedNote);
                    }
                }
            }

            // Parsed from the input at save time, so a locked dialog returns the quantity it was
            // shown with.
            double newQuantity = CurrencyFormat.parsePlainAmount(quantityInput.getText().toString());
            onSaved(newNote, newQuantity);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    static {
        // DEFAULT_VALUE is always 0.
        int i = 0;
        DEFAULT_VALUE = i;
    }
}
