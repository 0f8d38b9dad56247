package collection;

import java.util.List;

public final class ListUtil {

    private ListUtil() {
    }

    /** The element counted from the end: 1 gives the last one. */
    public static <T> T fromEnd(List<T> list, int position) {
        return list.get(list.size() - position);
    }
}
