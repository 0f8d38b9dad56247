/*
 * Gson-mapped note with an id, its text, a type and a count, each readable and writable through
 * plain accessors.
 */
package com.norrevik.fabi.model.other;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class NoteItem implements Serializable {
  /**
   * The two type strings are static but not final, and noteType is a free String, so nothing here
   * limits it to these values.
   */
  public static  String noteItemType = "NOTE_ITEM";
  
  public static  String noteBillType = "NOTE_BILL";
  
  @SerializedName("note_id")
  protected String noteId;
  
  @SerializedName("note")
  protected String note;
  
  @SerializedName("note_type")
  protected String noteType;
  
  /**
   * Starts at 0 and has no bounds check in setCount.
   */
  @SerializedName("count")
  protected int count;
  
  public final int getCount() {
    return this.count;
  }
  
  public final String getNote() {
    return this.note;
  }
  
  public final String getNoteId() {
    return this.noteId;
  }
  
  public final String getNoteType() {
    return this.noteType;
  }
  
  public final void setCount(int count) {
    this.count = count;
  }
  
  public final void setNote(String note) {
    this.note = note;
  }
  
  public final void setNoteId(String noteId) {
    this.noteId = noteId;
  }
  
  public final void setNoteType(String noteType) {
    this.noteType = noteType;
  }
}
