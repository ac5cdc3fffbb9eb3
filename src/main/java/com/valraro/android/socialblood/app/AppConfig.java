/*
 * Static helpers shared by the app: a blood type code to icon mapping, a hashed key, and global
 * mutable fields any code can read and write.
 */
package com.valraro.android.socialblood.app;

import com.valraro.android.regen.R;
import com.valraro.android.socialblood.util.Md5Hasher;

public class AppConfig {

    public static boolean enabled = true;

    /**
     * Codes 1 to 8 map in pairs to the O, A, B and AB drawables, the plain one first and its
     * underscore-suffixed one second; any other value, such as 0 or 9, gets the unknown icon.
     */
    public static int getBloodTypeIcon(int bloodType) {
        switch (bloodType) {
            case 1:
                return R.drawable.ic_blood_type_o;
            case 2:
                return R.drawable.ic_blood_type_o_;
            case 3:
                return R.drawable.ic_blood_type_a;
            case 4:
                return R.drawable.ic_blood_type_a_;
            case 5:
                return R.drawable.ic_blood_type_b;
            case 6:
                return R.drawable.ic_blood_type_b_;
            case 7:
                return R.drawable.ic_blood_type_ab;
            case 8:
                return R.drawable.ic_blood_type_ab_;
            default:
                return R.drawable.ic_blood_type_unknown;
        }
    }

    public static class Counters {
        public static int counter = 0;
    }

    /**
     * Hashes a fixed string through Md5Hasher on every call; nothing is cached.
     */
    public static String getSolutionKey() {
        return Md5Hasher.md5("YOUR_SOLUTION_KEY");
    }
}
