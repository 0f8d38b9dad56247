/*
 * Helpers that edit O2O order items in place: merging note strings, turning items into
 * negative-quantity lines that carry a note, and reconciling a staff-edited copy of snapshots
 * against the incoming snapshots. appendMissingItems compares the two sets by document id and per
 * item id, and it uses sumByName and copyItemWithNote to add removal lines. copyItemLists and
 * assignItemLists save and restore the item lists of a snapshot list, matched by index.
 */
package com.norrevik.fabi.bussiness.o2o;

import app.model.order.OrderItem;
import app.model.order.OrderSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class O2oOrderNotes {
    private static final String LOG_TAG = "O2OPayloadMarker";

    public static final String STAFF_REMOVED_NOTE = "Nhân viên bỏ món";
    public static final String NOT_IN_BUFFET_NOTE = "Món không thuộc gói buffet";

    private O2oOrderNotes() {
    }

    /**
     * Skips the added note when it is blank or already contained as a substring. "Less ice" plus
     * "No onion" gives "Less ice | No onion", while "Less ice" plus "ice" stays "Less ice".
     */
    public static String mergeNotes(String existing, String added) {
        if (!isNotBlank(added)) {
            return existing;
        }
        if (!isNotBlank(existing)) {
            return added;
        }
        if (existing.contains(added)) {
            return existing;
        }
        return existing + " | " + added;
    }

    /**
     * For each snapshot in sourceCopy, finds the snapshot in source with the same doc id. For each
     * item id it computes the removed quantity as the copy's positive total minus the positive and
     * negative totals of the source. Any remainder is appended to the source as a negative line.
     * Example: the copy holds 3 of X, and the source holds +1 and -1 of X, so 3 - 1 - 1 = 1 and a
     * -1 line is added. Any exception ends the loop silently, so earlier appends remain.
     */
    public static void appendMissingItems(ArrayList<OrderSnapshot> source, ArrayList<OrderSnapshot> sourceCopy, Set<String> sourceNotInSuggested) {
        if (sourceCopy == null || sourceCopy.isEmpty()) {
            return;
        }
        try {
            for (OrderSnapshot snapshot : sourceCopy) {
                // Stays false when sourceNotInSuggested is null, so the staff-removed note is
                // used.
                boolean itemRemoved = false;
                if (snapshot == null || snapshot.getItems() == null) {
                    continue;
                }
                String key = snapshot.getDocId();
                OrderSnapshot change = null;
                // Snapshots with a blank doc id never match and are skipped.
                if (isNotBlank(key)) {
                    for (OrderSnapshot entry : source) {
                        if (entry != null && key.equals(entry.getDocId())) {
                            change = entry;
                            break;
                        }
                    }
                }
                if (change == null || change.getItems() == null) {
                    continue;
                }
                HashMap<String, Double> positiveSumByItem = sumByName(change.getItems(), true);
                HashMap<String, Double> infoSumByItem = sumByName(change.getItems(), false);
                HashMap<String, Double> sourceAssignedPos = new HashMap<>();
                ArrayList<OrderItem> sourcePayloadAll = new ArrayList<>(snapshot.getItems());
                for (OrderItem sourceItem : sourcePayloadAll) {
                    if (sourceItem == null) {
                        continue;
                    }
                    if (!isNotBlank(sourceItem.getItemId())) {
                        continue;
                    }
                    String sourceName = sourceItem.getItemId();
                    // Each item id is handled once; the first item with that id supplies the
                    // fields of the new line.
                    if (sourceAssignedPos.containsKey(sourceName)) {
                        continue;
                    }
                    sourceAssignedPos.put(sourceName, 0.0);
                    double staffQty = 0;
                    for (OrderItem item : (ArrayList<OrderItem>) snapshot.getItems()) {
                        // Only positive quantities in the copy count as what staff ordered.
                        if (item == null || sourceName.equals(item.getItemId()) == false || item.getQuantity() <= 0.0) {
                            continue;
                        }
                        staffQty += item.getQuantity();
                    }
                    double removeQty = staffQty - (positiveSumByItem.containsKey(sourceName) ? positiveSumByItem.get(sourceName) : 0.0) - (infoSumByItem.containsKey(sourceName) ? infoSumByItem.get(sourceName) : 0.0);
                    if (removeQty <= 0.0) {
                        continue;
                    }
                    if (sourceNotInSuggested != null) {
                        // Ids listed in sourceNotInSuggested get the not-in-buffet note instead of
                        // the staff-removed note.
                        itemRemoved = sourceNotInSuggested.contains(sourceName);
                    }
                    String note = itemRemoved ? NOT_IN_BUFFET_NOTE : STAFF_REMOVED_NOTE;
                    OrderItem payloadItem = copyItemWithNote(sourceItem, removeQty, note);
                    // The line is appended to the matching snapshot from source, not to the copy.
                    change.getItems().add(payloadItem);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Copies the identifying, price and grouping fields. The quantity is forced negative whatever
     * its sign, so 2 and -2 both become -2, and the note is merged with mergeNotes.
     */
    public static OrderItem copyItemWithNote(OrderItem item, double quantity, String note) {
        OrderItem out = new OrderItem();
        out.setItemId(item.getItemId());
        out.setItemName(item.getItemName());
        out.setItemTypeId(item.getItemTypeId());
        out.setPrice(item.getPrice());
        out.setDiscount(item.getDiscount());
        out.setPackageId(item.getPackageId());
        out.setEatWith(item.getEatWith());
        out.setQuantity(-Math.abs(quantity));
        out.setNote(mergeNotes(item.getNote(), note));
        return out;
    }

    /**
     * Unlike mergeNotes this does no duplicate check: "Rice" and "large" give "Rice (large)".
     */
    public static String mergeNotesWithParens(String existing, String added) {
        if (!isNotBlank(added)) {
            return existing;
        }
        if (!isNotBlank(existing)) {
            return added;
        }
        return existing + " (" + added + ")";
    }

    /**
     * Only null and "" count as blank; a string of spaces is not blank.
     */
    public static boolean isNotBlank(String s) {
        return s != null && !s.isEmpty();
    }

    /**
     * Marks every item of every snapshot as a removal in place, with a negative quantity and the
     * merged note. An exception stops processing with earlier items already changed.
     */
    public static void applyNoteToItems(String note, ArrayList<OrderSnapshot> snapshots) {
        try {
            for (OrderSnapshot snap : snapshots) {
                if (snap == null || snap.getItems() == null) {
                    continue;
                }
                for (OrderItem item : (ArrayList<OrderItem>) snap.getItems()) {
                    if (item != null) {
                        item.setQuantity(-Math.abs(item.getQuantity()));
                        item.setNote(mergeNotes(item.getNote(), note));
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Restore food item lists onto snapshots (list part only, no cloning).
     */
    public static void assignItemLists(ArrayList<OrderSnapshot> snapshots, ArrayList<ArrayList<OrderItem>> sourceLists) {
        // Pairs snapshots and lists by index, up to the shorter length. A null snapshot or null
        // list leaves that position unchanged. The lists are assigned as they are, without
        // copying.
        if (snapshots == null) {
            return;
        }
        int size = Math.min(snapshots.size(), sourceLists.size());
        for (int i = 0; i < size; i++) {
            if (snapshots.get(i) != null && sourceLists.get(i) != null) {
                snapshots.get(i).setItems(sourceLists.get(i));
            }
        }
    }

    /**
     * Copy food item lists from the incoming snapshots (one level deep).
     */
    public static ArrayList<ArrayList<OrderItem>> copyItemLists(ArrayList<OrderSnapshot> source) {
        // The result has one entry per source snapshot, with null placeholders, so indexes line up
        // for assignItemLists. Each copy is a new list holding the same item objects.
        ArrayList<ArrayList<OrderItem>> copies = new ArrayList<>();
        if (source == null) {
            return copies;
        }
        for (OrderSnapshot snapshot : source) {
            if (snapshot != null && snapshot.getItems() != null) {
                copies.add(new ArrayList<>(snapshot.getItems()));
            } else {
                copies.add(null);
            }
        }
        return copies;
    }

    /**
     * Sums absolute quantities per item id, counting only positive quantities when positiveOnly is
     * true and only negative ones otherwise. Zero quantities and blank ids are never counted. For
     * X:2, X:-1 and X:3 this gives {X=5} for positive and {X=1} for negative.
     */
    public static HashMap<String, Double> sumByName(ArrayList<OrderItem> items, boolean positiveOnly) {
        HashMap<String, Double> map = new HashMap<>();
        for (OrderItem item : items) {
            if (item == null || isNotBlank(item.getItemId()) == false) {
                continue;
            }
            double q = item.getQuantity();
            if (positiveOnly) {
                if (q <= 0.0) continue;
            } else {
                if (q >= 0.0) continue;
            }
            Double prev = map.get(item.getItemId());
            double value = prev == null ? 0.0 : prev.doubleValue();
            map.put(item.getItemId(), value + Math.abs(q));
        }
        return map;
    }
}
