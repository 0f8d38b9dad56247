/*
 * Builds the flat table list and group headers for the table picker. An optional suggested group
 * comes first, followed by one header for each run of consecutive tables that share an area. Each
 * header's index is the position in tables where that group's tables start, so suggested tables
 * may appear twice: in their group and again under their area.
 */
package com.norrevik.fabi.bussiness.o2o;

import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.SectionArea;

import java.util.ArrayList;
import java.util.HashMap;

public final class TableSuggestions {
    static final String SUGGEST_GROUP_KEY = "__o2o_suggest__";

    public final ArrayList<DiningTable> tables = new ArrayList<>();
    public final ArrayList<SectionArea> groups = new ArrayList<>();

    private TableSuggestions() {
    }

    public static TableSuggestions buildSuggestGroups(ArrayList<DiningTable> suggested, ArrayList<DiningTable> all, HashMap<String, String> areaNames, String suggestLabel, String unnamedFloorLabel) {
        TableSuggestions result = new TableSuggestions();

        // The suggested header is added first and removed again if every suggested entry was null,
        // so an empty group is never shown.
        if (!suggested.isEmpty()) {
            SectionArea suggestGroup = new SectionArea(suggestLabel, SUGGEST_GROUP_KEY);
            suggestGroup.setIndex(0);
            result.groups.add(suggestGroup);

            for (DiningTable table : suggested) {
                if (table != null) {
                    result.tables.add(table);
                }
            }

            if (result.tables.isEmpty()) {
                result.groups.clear();
            }
        }

        String prevAreaKey = null;
        for (DiningTable table : all) {
            if (table == null) {
                continue;
            }
            // A null area id is treated as the empty key "".
            String areaKey = table.getAreaId() == null ? "" : table.getAreaId();
            // A header is started only when the area differs from the previous table's, so the all
            // list must already be ordered by area. For areas A, A, B, A the headers start at 0, 2
            // and 3, shifted by the number of suggested tables.
            if (prevAreaKey == null || !prevAreaKey.equals(areaKey)) {
                String name = areaNames.get(areaKey);
                // A missing or empty area name falls back to unnamedFloorLabel.
                SectionArea sectionInfo = new SectionArea(name == null || name.isEmpty() ? unnamedFloorLabel : name, areaKey);
                sectionInfo.setIndex(result.tables.size());
                result.groups.add(sectionInfo);
                prevAreaKey = areaKey;
            }
            result.tables.add(table);
        }
        return result;
    }
}
