/*
 * Stand-in for android.net.http.AndroidHttpClient, which left the platform with API 23: only parseDate,
 * reading the HTTP date forms (RFC 1123, RFC 850, asctime) into epoch milliseconds.
 */
package android.net.http;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class AndroidHttpClient {

    private static final String[] PATTERNS = {"EEE, dd MMM yyyy HH:mm:ss zzz", "EEE, dd-MMM-yyyy HH:mm:ss zzz",
            "EEEE, dd-MMM-yy HH:mm:ss zzz", "EEE MMM d HH:mm:ss yyyy"};

    private AndroidHttpClient() {
    }

    public static long parseDate(String dateString) {
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return format.parse(dateString.trim()).getTime();
            } catch (ParseException | RuntimeException e) {
                // next form
            }
        }
        throw new IllegalArgumentException("Unable to parse " + dateString);
    }
}
