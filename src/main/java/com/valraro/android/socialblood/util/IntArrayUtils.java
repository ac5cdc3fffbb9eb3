/*
 * Reports whether an int array holds only zeros, stopping at the first non-zero value. An empty
 * array counts as not all-zero.
 */
package com.valraro.android.socialblood.util;

public abstract class IntArrayUtils {
    public static boolean allZero(int[] numbers) {
        if (numbers.length < 1)
            return false;

        boolean isZeros = true;

        for (int number : numbers) {
            if (number != 0) {
                isZeros = false;
                break;
            }
        }

        return isZeros;
    }
}
