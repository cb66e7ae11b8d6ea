/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.utils;

import java.util.Objects;

public class ArrayUtils {
    public static <T> boolean contains(T[] array, T value) {
        if (array != null) {
            for (T item : array) {
                if (Objects.equals(item, value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
