/*
 * Returns the element after or before a given value in an array, with optional wrap-around at
 * either end. The generic getNext and getLast do the search. The int and long overloads reject
 * empty arrays, convert the array with ObjectUtils and delegate to them, and the overloads without
 * a fallback pass null.
 */
package com.zallaro.nourishinglife.common.util;

public class ArrayUtils {

    public static <V> boolean isEmpty(V[] array) {
        return (array == null) || (array.length == 0);
    }

    /**
     * Returns the element after the first match found by ObjectUtils.isEquals. For {a,b,c}, value
     * b gives c, and value c gives a with loopSearch or defaults without it. A missing value, or a
     * null or empty array, gives defaults.
     */
    public static <V> V getNext(V[] array, V value, V defaults, boolean loopSearch) {

        if (!isEmpty(array)) {
            int idx = -1;
            for (int i = 0; i < array.length; i++) {
                if (ObjectUtils.isEquals(value, array[i])) {
                    idx = i;
                    break;
                }
            }
            if (idx!=(-1)) {
                // last element
                if (idx == array.length - 1) {
                    defaults = loopSearch ? array[0] : defaults;
                }
                // next
                else {
                    defaults = array[idx + 1];
                }
            }
        }

        return defaults;
    }

    /**
     * With a null fallback, a miss returns null.
     */
    public static <V> V getNext(V[] array, V value, boolean loopSearch) {
        return getNext(array, value, null, loopSearch);
    }

    public static int getNext(int[] array, int value, int defaults, boolean loopSearch) {

        // A null array throws NullPointerException here, and an empty one is rejected instead of
        // returning defaults as the generic version does.
        if (array.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }

        return getNext(ObjectUtils.transformIntArray(array), value, defaults, loopSearch);
    }

    public static long getNext(long[] array, long value, long defaults, boolean loopSearch) {

        if (array.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }

        return getNext(ObjectUtils.transformLongArray(array), value, defaults, loopSearch);
    }

    /**
     * Mirror of getNext: for {a,b,c}, value b gives a, and value a gives c with loopSearch or
     * defaults without it. Duplicates resolve to the first match.
     */
    public static <V> V getLast(V[] array, V value, V defaults, boolean loopSearch) {

        if (!isEmpty(array)) {
            int idx = -1;
            for (int i = 0; i < array.length; i++) {
                if (ObjectUtils.isEquals(value, array[i])) {
                    idx = i;
                    break;
                }
            }
            if (idx != (-1)) {
                // first element
                if (idx == 0) {
                    defaults = loopSearch ? array[array.length - 1] : defaults;
                }
                // previous
                else {
                    defaults = array[idx - 1];
                }
            }
        }

        return defaults;
    }

    public static <V> V getLast(V[] array, V value, boolean loopSearch) {
        return getLast(array, value, null, loopSearch);
    }

    public static int getLast(int[] array, int value, int defaults, boolean loopSearch) {

        if (array.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }

        return getLast(ObjectUtils.transformIntArray(array), value, defaults, loopSearch);
    }

    public static long getLast(long[] array, long value, long defaults, boolean loopSearch) {

        if (array.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }

        return getLast(ObjectUtils.transformLongArray(array), value, defaults, loopSearch);
    }
}
