/*
 * Stand-in for the network SDK's URL helpers.
 */
package anetwork.channel.util;

public class URLUtils {

    public static boolean isHttpsUrl(String url) {
        return url != null && url.regionMatches(true, 0, "https:", 0, 6);
    }
}
