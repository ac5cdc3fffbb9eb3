/*
 * Plain JUnit tests, with no Robolectric runner, of pure helpers: pairing keys with labels, the
 * all-zero test on int arrays, MD5 hex digests, and the blood type icon table.
 */
package com.valraro.android.socialblood.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valraro.android.regen.R;
import com.valraro.android.socialblood.app.AppConfig;
import com.valraro.android.socialblood.model.KeyValueItem;

import org.junit.Test;

import java.util.List;

public class UtilRulesTest {

    @Test
    public void zipKeepsTheShorterLength() {
        // Pairs by index, so 5 goes with "a" and 6 with "b", while 7 has no label and is dropped.
        List<KeyValueItem<Integer>> items = KeyValueBuilder.zip(new int[]{5, 6, 7}, new String[]{"a", "b"});
        assertEquals(2, items.size());
        assertEquals(Integer.valueOf(6), items.get(1).mKey);
        assertEquals("b", items.get(1).mValue);
        assertEquals(1, KeyValueBuilder.zip(new int[]{5}, new String[]{"a", "b"}).size());
    }

    @Test
    public void allZeroIsFalseForAnEmptyArray() {
        // An empty array counts as false, not as vacuously all zero.
        assertFalse(IntArrayUtils.allZero(new int[0]));
        assertTrue(IntArrayUtils.allZero(new int[]{0, 0}));
        assertFalse(IntArrayUtils.allZero(new int[]{0, 3}));
    }

    @Test
    public void md5GivesThe32DigitDigestWithItsZeros() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Hasher.md5(""));
        // Both digests keep their leading 0, so a conversion that drops leading zeros would give
        // 31 digits and fail.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Md5Hasher.md5("a"));
    }

    @Test
    public void bloodTypeIconsOneToEightAndUnknownElse() {
        // Listed in code order, so code n maps to icons[n - 1]; for example, 3 maps to
        // ic_blood_type_a.
        int[] icons = {R.drawable.ic_blood_type_o, R.drawable.ic_blood_type_o_, R.drawable.ic_blood_type_a,
                R.drawable.ic_blood_type_a_, R.drawable.ic_blood_type_b, R.drawable.ic_blood_type_b_,
                R.drawable.ic_blood_type_ab, R.drawable.ic_blood_type_ab_};
        for (int code = 1; code <= 8; code++) {
            assertEquals(icons[code - 1], AppConfig.getBloodTypeIcon(code));
        }
        // Codes just outside 1 to 8, and a negative one, fall back to the unknown icon.
        for (int code : new int[]{0, 9, -1}) {
            assertEquals(R.drawable.ic_blood_type_unknown, AppConfig.getBloodTypeIcon(code));
        }
    }
}
