/*
 * Holds the MIME type, text encoding and body stream of a web resource response in three public
 * fields that the constructor sets.
 */
package android.taobao.windvane.webview;

import java.io.InputStream;

public class WVWrapWebResourceResponse {

    public String mMimeType;
    public String mEncoding;
    public InputStream mInputStream;

    public WVWrapWebResourceResponse(String mimeType, String encoding,
                                 InputStream data) {
        this.mMimeType = mimeType;
        this.mEncoding = encoding;
        this.mInputStream = data;
    }

}
