package com.norrevik.fabi.bussiness.item;

/**
 * Decides what a tap on the out-of-stock screen does. States are 0 on sale, 1 online out (out
 * for the online sources only) and 2 all out.
 */
public final class OutOfStockRules {

    private OutOfStockRules() {
    }

    /**
     * Action for a segment tap: 0 redraw only, 1 online out, 2 all out, 3 back on sale online,
     * 4 back on sale everywhere, 5 from all out to online out, 6 online out is not available,
     * 7 the state shown is no longer the stored one.
     */
    public static int resolveAction(int shownState, int currentState, int targetState, boolean readOnly, boolean hasOnline) {
        if (shownState != currentState) {
            return 7;
        }
        if (targetState == currentState) {
            return 0;
        }
        if (targetState == 1) {
            if (readOnly || !hasOnline) {
                return 6;
            }
            return currentState == 2 ? 5 : 1;
        }
        if (targetState == 2) {
            return 2;
        }
        return currentState == 1 ? 3 : 4;
    }

    /**
     * Action for one child item of the children dialog: 1 online out, 2 back on sale online, 3 all
     * out, 4 back on sale everywhere, 5 from all out to online out, 7 changed elsewhere meanwhile,
     * 0 nothing to do.
     */
    public static int resolveChildAction(int oldState, int currentState, int newState, boolean readOnly, boolean hasStore) {
        if (currentState != oldState) {
            return 7;
        }
        if (newState == oldState) {
            return 0;
        }
        if (newState == 2) {
            return 3;
        }
        if (newState == 1) {
            if (readOnly || !hasStore) {
                return 0;
            }
            return oldState == 2 ? 5 : 1;
        }
        return oldState == 1 && hasStore ? 2 : 4;
    }

    /**
     * Filter 0 keeps every item, 1 items on sale with no child out, 2 items online out or with a
     * child online out, 3 items all out or with a child all out.
     */
    public static boolean matchesFilter(int filterMode, int status, int allOutChildren, int onlineOutChildren) {
        switch (filterMode) {
            case 1:
                return status == 0 && allOutChildren == 0 && onlineOutChildren == 0;
            case 2:
                return status == 1 || onlineOutChildren > 0;
            case 3:
                return status == 2 || allOutChildren > 0;
            default:
                return true;
        }
    }
}
