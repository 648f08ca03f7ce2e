/*
 * Null-tolerant equality and boxing of int and long arrays.
 */
package com.zallaro.nourishinglife.common.util;

/**
 * Object helpers used by ArrayUtils.
 */
public class ObjectUtils {

    /**
     * Equal when both are null or actual.equals(expected).
     */
    public static boolean isEquals(Object actual, Object expected) {
        // The identity check covers both being null; otherwise actual's equals decides, so
        // isEquals(null, x) is false for any non-null x.
        return actual == expected || (actual != null && actual.equals(expected));
    }

    public static Integer[] transformIntArray(int[] source) {
        // Same length and order with each element autoboxed; an empty source gives an empty array
        // and a null source throws.
        Integer[] destination = new Integer[source.length];
        for (int i = 0; i < source.length; i++) {
            destination[i] = source[i];
        }
        return destination;
    }

    public static Long[] transformLongArray(long[] source) {
        Long[] destination = new Long[source.length];
        for (int i = 0; i < source.length; i++) {
            destination[i] = source[i];
        }
        return destination;
    }

}
