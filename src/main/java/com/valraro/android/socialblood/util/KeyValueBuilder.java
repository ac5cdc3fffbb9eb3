/*
 * Pairs keys with names by index into KeyValueItem objects and stops at the shorter array. For
 * example, keys {1,2,3} and names {"A","B"} give (1,"A") and (2,"B").
 */
package com.valraro.android.socialblood.util;

import com.valraro.android.socialblood.model.KeyValueItem;

import java.util.ArrayList;

public class KeyValueBuilder {
    public static ArrayList<KeyValueItem<Integer>> zip(int[] keys, String[] names) {
        int minLength = Math.min(keys.length, names.length);
        ArrayList<KeyValueItem<Integer>> items = new ArrayList<>();
        for (int i = 0; i < minLength; i++) {
            int key = keys[i];
            String name = names[i];
            items.add(new KeyValueItem<>(key, name));
        }

        return items;
    }
}
