/*
 * Null-safe emptiness test: null and "" count as empty, but " " does not.
 */
package com.calrarex.s2bstore;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
