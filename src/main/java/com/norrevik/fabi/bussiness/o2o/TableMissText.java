package com.norrevik.fabi.bussiness.o2o;

import com.norrevik.fabi.model.table.DiningTable;

import java.util.ArrayList;
import java.util.List;

/**
 * TableMissText — text assembly for {@link TableMissAlert}'s
 * miss/duplicate prompts. Resources are loaded in
 * TableMissAlert.buildMessage and handed in as a {@link TableMissStrings}.
 */
public final class TableMissText {

    public static final int MAX_TABLES = 3;

    private TableMissText() { }

    /** Strings used for the miss prompt, with null replaced by "". */
    public static final class TableMissStrings {
        final String notFoundText;     // "#table"
        final String duplicateText;    // "#table", "#count"
        final String suggestText;      // "#tables"
        final String hintText;         // no-arg, may be empty
        final String moreText;         // "#count"

        public TableMissStrings(String notFound, String duplicate, String suggest,
                                String hint, String more) {
            this.notFoundText = (notFound == null) ? "" : notFound;
            this.duplicateText = (duplicate == null) ? "" : duplicate;
            this.suggestText = (suggest == null) ? "" : suggest;
            this.hintText = (hint == null) ? "" : hint;
            this.moreText = (more == null) ? "" : more;
        }
    }

    /** Joins the non-empty entries with ", ". */
    public static String joinTables(List<String> tables) {
        StringBuilder b = new StringBuilder();
        for (String t : tables) {
            if (t != null && !t.isEmpty()) {
                if (b.length() > 0) {
                    b.append(", ");
                }
                b.append(t);
            }
        }
        return b.toString();
    }

    /** Labels for at most {@code max} tables, with the area name in
     *  parentheses when present. */
    public static ArrayList<String> describeTables(ArrayList<DiningTable> tables, int max) {
        ArrayList<String> out = new ArrayList<>();
        for (DiningTable table : tables) {
            if (out.size() >= max) {
                break;
            }
            String name = (table == null)
                    ? "" : TableResolver.trimToEmpty(table.getTableName());
            String zone = (table == null)
                    ? "" : TableResolver.trimToEmpty(table.getAreaName());
            String label = zone.isEmpty() ? name : name + " (" + zone + ")";
            if (!label.isEmpty()) {
                out.add(label);
            }
        }
        return out;
    }
}
