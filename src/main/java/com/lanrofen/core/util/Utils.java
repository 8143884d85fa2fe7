package com.lanrofen.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Collection helpers. Every isEmpty treats null as empty.
 */
public class Utils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Joins the parts in order with the separator between them, e.g. ["Drama","Comedy"] with ", "
     * gives "Drama, Comedy". An empty list gives "".
     */
    public static String join(List<String> parts, String separator) {
        return TextUtils.join(separator, parts);
    }

    /**
     * Returns a new list holding at most the first max elements of list.
     */
    public static <T> List<T> limit(int max, List<T> list) {
        return new ArrayList<>(list.subList(0, Math.min(max, list.size())));
    }
}
