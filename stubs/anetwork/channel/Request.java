/*
 * Stand-in for the network SDK's request: what DegradableNetwork sends.
 */
package anetwork.channel;

import java.net.URL;
import java.util.List;

public interface Request {
    URL getURL();

    String getMethod();

    List<Header> getHeaders();

    List<Param> getParams();

    String getCharset();

    boolean getFollowRedirects();

    int getRetryTime();
}
