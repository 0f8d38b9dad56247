/*
 * Reads and writes note rows in the DM_NOTE table through one lazily created instance that keeps a
 * readable and a writable handle from DatabaseHelper. cursorToNote and noteToValues map between
 * NoteItem and the same four columns, so every query and write passes through them. Read methods
 * close their cursor in finally and print exceptions instead of throwing; write methods swallow
 * failures the same way.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.constants.NoteTable;
import com.norrevik.fabi.model.other.NoteItem;

import java.util.ArrayList;

public class NoteDatabase {
    private static String TAG = "b0";
    private final SQLiteDatabase readDatabase;
    private final SQLiteDatabase writeDatabase;
    private static NoteDatabase instance = null;

    /**
     * Both handles come from the application-wide DatabaseHelper, which is fetched through
     * App.getInstance().
     */
    private NoteDatabase(Context context) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(App.getInstance());
        this.readDatabase = databaseHelper.openReadableDb();
        this.writeDatabase = databaseHelper.openWritableDb();
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * The first call builds the instance, and every later call returns that same object.
     */
    public static NoteDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new NoteDatabase(context);
        }
        return instance;
    }


    /**
     * Reads the row the cursor currently points at, so the caller must position it first; the row
     * must carry NOTE_ID, NOTE, NOTE_TYPE and NOTE_COUNT.
     */
    public static NoteItem cursorToNote(Cursor cursor) {
        NoteItem noteItem = new NoteItem();
        noteItem.setNoteId(cursor.getString(cursor.getColumnIndex("NOTE_ID")));
        noteItem.setNote(cursor.getString(cursor.getColumnIndex("NOTE")));
        noteItem.setNoteType(cursor.getString(cursor.getColumnIndex("NOTE_TYPE")));
        noteItem.setCount(cursor.getInt(cursor.getColumnIndex("NOTE_COUNT")));
        return noteItem;

    }

    /**
     * Uses the same four column names that cursorToNote reads, so a saved note reads back field
     * for field.
     */
    public static ContentValues noteToValues(NoteItem note) {
        ContentValues values = new ContentValues();
        values.put("NOTE_ID", note.getNoteId());
        values.put("NOTE", note.getNote());
        values.put("NOTE_TYPE", note.getNoteType());
        values.put("NOTE_COUNT", Integer.valueOf(note.getCount()));

        return values;
    }

    /**
     * Runs NoteTable.selectTopNotesOfSecondType. A missing database, an empty result or an
     * exception gives an empty list, never null.
     */
    public final ArrayList getAllNotes() {
        Cursor cursor = null;
        ArrayList list = new ArrayList();

        try {
            if (this.readDatabase == null) {
                return list;
            }
            cursor = this.readDatabase.rawQuery(NoteTable.selectTopNotesOfSecondType, null);

            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList();

                if (cursor.moveToFirst()) {
                    do {
                        NoteItem note = cursorToNote(cursor);
                        list.add(note);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Does the same as getAllNotes, but runs NoteTable.selectTopNotesOfFirstType.
     */
    public final ArrayList getNotesList() {
        Cursor cursor = null;
        ArrayList list = new ArrayList();

        try {
            if (this.readDatabase == null) {
                return list;
            }
            cursor = this.readDatabase.rawQuery(NoteTable.selectTopNotesOfFirstType, null);

            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList();

                if (cursor.moveToFirst()) {
                    do {
                        NoteItem note = cursorToNote(cursor);
                        list.add(note);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Every row whose NOTE equals the text is visited and the last one is kept; with no match the
     * result is null.
     */
    public final NoteItem findNoteByText(String text) {
        NoteItem item = null;

        Cursor cursor = null;
        try {
            if (this.readDatabase == null) {
                return null;
            }
            String query = "SELECT * FROM DM_NOTE WHERE NOTE = ?";
            cursor = this.readDatabase.rawQuery(query, new String[]{text});

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    NoteItem note = cursorToNote(cursor);
                    item = note;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            closeCursor(cursor);
        }
        return item;
    }

    /**
     * Deleting by NOTE_ID and then inserting makes this an upsert. A failed delete is caught on
     * its own, so the insert is still attempted.
     */
    public final void saveNote(NoteItem model) {
        try {
            ContentValues values = noteToValues(model);
            String noteId = model.getNoteId();
            try {

                String whereClause = "NOTE_ID = ?";

                this.writeDatabase.delete("DM_NOTE", whereClause, new String[]{noteId});
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.writeDatabase.insert("DM_NOTE", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only rows that already have this NOTE_ID change; when none match, nothing is written and no
     * row is created.
     */
    public final void updateNote(NoteItem model) {


        try {
            ContentValues values = noteToValues(model);

            String noteId = model.getNoteId();

            String whereClause = "NOTE_ID = ?";
            this.writeDatabase.update("DM_NOTE", values, whereClause, new String[]{noteId});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
