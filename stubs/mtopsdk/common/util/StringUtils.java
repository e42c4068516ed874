/*
 * Stand-in for the mtop client's string helpers.
 */
package mtopsdk.common.util;

import java.util.Locale;

public class StringUtils {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /** The two joined and lower-cased; null when either is blank. */
    public static String concatStr2LowerCase(String str1, String str2) {
        if (isBlank(str1) || isBlank(str2)) {
            return null;
        }
        return (str1 + str2).toLowerCase(Locale.US);
    }
}
