/*
 * Defines the SQL for the DM_NOTE table, where each note has an id, text, type and usage count.
 * The two top-notes queries return up to five notes of one type, most used first.
 */
package com.norrevik.fabi.database.constants;

import com.norrevik.fabi.model.other.NoteItem;

public class NoteTable {

  public static final String tableName = "DM_NOTE";
  public static final String noteIdColumn = "NOTE_ID";
  public static final String noteColumn = "NOTE";
  public static final String noteTypeColumn = "NOTE_TYPE";
  public static final String noteCountColumn = "NOTE_COUNT";

  /**
   * NOTE_ID is the primary key, so inserting an existing id violates the constraint. NOTE_COUNT is
   * INT and so has integer affinity, which makes ORDER BY sort it numerically.
   */
  public static final String createTableSql =
          "CREATE TABLE IF NOT EXISTS " + tableName + " (" + noteIdColumn + " TEXT PRIMARY KEY "
                  + " " + "," + noteColumn + " TEXT" + ", " + noteTypeColumn + " TEXT" + ", " + noteCountColumn
                  + " INT" + " )";

  public static final String dropTableSql = "DROP TABLE IF EXISTS " + tableName;

  public static final String deleteAllQuery = "DELETE FROM " + tableName;

  public static final String selectByNoteIdQuery =
          "SELECT * FROM " + tableName + " WHERE " + noteIdColumn + " = '?'";

  /**
   * Matches on note text bound to ?, so notes with different ids but equal text are all returned.
   */
  public static final String selectByNoteQuery =
          "SELECT * FROM " + tableName + " WHERE " + noteColumn + " = ?";

  public static final String noteIdWhereClause = noteIdColumn + " = '?'";

  public static final String selectAllQuery = "SELECT * FROM " + tableName;

  /**
   * Ranks notes of NoteItem.noteBillType by NOTE_COUNT descending and breaks ties by NOTE
   * ascending, then keeps five. For example, counts 9, 4, 4 put the 9 first, then the two 4s in
   * text order.
   */
  public static final String selectTopNotesOfFirstType =
          "SELECT * FROM " + tableName + " WHERE " + noteTypeColumn + " = '" + NoteItem.noteBillType
                  + "'" + " ORDER BY " + noteCountColumn + " DESC, " + noteColumn + " ASC" + " LIMIT "
                  + "5";

  /**
   * Same ranking, applied to NoteItem.noteItemType.
   */
  public static final String selectTopNotesOfSecondType =
          "SELECT * FROM " + tableName + " WHERE " + noteTypeColumn + " = '" + NoteItem.noteItemType
                  + "'" + " ORDER BY " + noteCountColumn + " DESC, " + noteColumn + " ASC" + " LIMIT "
                  + "5";
}
