package com.norrevik.fabi.bussiness.orderchange;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Gom các KDS cùng host để in chung. */
public final class ItemGroupMap {

    public static String joinValues(Set<String> vals) {
        StringBuilder sb = new StringBuilder();

        for (String v : vals) {
            if (sb.length() > 0) {
                sb.append(',');
            }

            sb.append(v);
        }

        return sb.toString();
    }

    /** Nhóm cho 1 host in */
    public static final class ItemGroup {
        /** KdsPrintTarget đại diện của nhóm. */
        public final Object owner;
        public final List<Object> items = new ArrayList<>();
        private final Set<String> labels = new LinkedHashSet<>();
        private final Set<String> codes = new LinkedHashSet<>();
        private final String label;
        private final String code;

        public ItemGroup(Object owner, String label, String code) {
            this.owner = owner;
            this.label = label;
            this.code = code;
        }

        public static Set<String> labelsOf(ItemGroup group) {
            return group.labels;
        }

        public static Set<String> codesOf(ItemGroup group) {
            return group.codes;
        }

        public final String getLabel() {
            return items.size() > 1 ? joinValues(labels) : label;
        }

        public final String getCode() {
            return items.size() > 1 ? joinValues(codes) : code;
        }
    }

    private final Map<String, ItemGroup> groups = new LinkedHashMap<>();
    private int soloCounter;

    /** Gom 1 KDS theo host + cờ extraCFlag; host rỗng thì tách nhóm riêng. */
    public final void addItem(String host, boolean extraCFlag, Object target, String protoType, String itemType) {
        String baseKey = host != null ? host.trim() : "";
        String key = baseKey.isEmpty()
                ? ("\u0000solo" + (soloCounter++))
                : (baseKey + "\u0000" + extraCFlag);

        ItemGroup g = groups.get(key);
        if (g == null) {
            g = new ItemGroup(target, protoType, itemType);
            groups.put(key, g);
        }

        g.items.add(target);
        Set<String> labelSet = ItemGroup.labelsOf(g);
        if (protoType != null) {
            for (String part : protoType.split(",")) {
                if (!part.isEmpty()) labelSet.add(part);
            }
        }

        Set<String> codeSet = ItemGroup.codesOf(g);
        if (itemType != null) {
            for (String part : itemType.split(",")) {
                if (!part.isEmpty()) codeSet.add(part);
            }
        }
    }

    public final ArrayList<ItemGroup> getGroups() {
        return new ArrayList<>(groups.values());
    }

    public final boolean isEmpty() {
        return groups.isEmpty();
    }
}
