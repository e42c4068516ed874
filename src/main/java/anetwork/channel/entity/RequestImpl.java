/*
 * A GET of one URL, as the config center fetches its CDN files: no headers or parameters, UTF-8,
 * redirects followed, up to two retries. A malformed URL leaves getURL() null.
 */
package anetwork.channel.entity;

import anetwork.channel.Header;
import anetwork.channel.Param;
import anetwork.channel.Request;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class RequestImpl implements Request {

    private static final int DEFAULT_RETRY_TIME = 2;

    private URL url;
    private final List<Header> headers = new ArrayList<Header>();

    public RequestImpl(String url) {
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            this.url = null;
        }
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<Header> getHeaders() {
        return headers;
    }

    @Override
    public List<Param> getParams() {
        return null;
    }

    @Override
    public String getCharset() {
        return "utf-8";
    }

    @Override
    public boolean getFollowRedirects() {
        return true;
    }

    @Override
    public int getRetryTime() {
        return DEFAULT_RETRY_TIME;
    }
}
