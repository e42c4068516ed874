/*
 * Builds requests that apply text and a font to a TextView, using a Jekyll instance, an optional
 * font Uri and an HTML string. Calls such as usePlaceholder must come before into. When there is
 * no Uri, into renders the HTML at once with the default typeface. Otherwise it keys the request
 * by the MD5 hex of the Uri, shows the optional placeholder and hands a TextViewAction to Jekyll.
 * The creator keeps its placeholder settings across repeated into calls.
 */
package com.elravio.net;

import android.net.Uri;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.elravio.action.Action;
import com.elravio.action.TextViewAction;
import com.elravio.core.Callback;
import com.elravio.core.Jekyll;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Fluent API for creating {@link Request}
 */
public class RequestCreator {

    private static final String LOG_TAG = RequestCreator.class.getSimpleName();

    private Jekyll jekyll;

    private Uri uri;
    private String text;

    private boolean usePlaceholder = false;
    private String placeholder;

    /**
     * A null Jekyll or null html, or a Jekyll that is already shut down, throws
     * IllegalStateException, so no request is built against a shut-down instance.
     */
    public RequestCreator(@NonNull Jekyll jekyll, @Nullable Uri uri, @NonNull String html) {
        if (jekyll == null || html == null) {
            throw new IllegalStateException("Jekyll or text must not be null.");
        }

        if (jekyll.isShutdown()) {
            throw new IllegalStateException(
                    "Jekyll instance already shut down. Cannot submit new requests.");
        }

        this.jekyll = jekyll;
        this.uri = uri;
        this.text = html;
    }

    @SuppressWarnings("deprecation")
    public RequestCreator into(@NonNull TextView target, @Nullable Callback callback) {
        // TextView must be changed on the UI thread, so a call from any other thread throws before
        // the view is touched.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("Method call should happen from the main thread.");
        }

        if (target == null) {
            throw new IllegalArgumentException("Target must not be null.");
        }

        // Without a Uri there is nothing to load, so the HTML is shown immediately, and the
        // default typeface is applied only when one is set.
        if (uri == null) {
            if (jekyll.getDefaultTypeface() != null) {
                target.setTypeface(jekyll.getDefaultTypeface());
            }
            target.setText(Html.fromHtml(text));
        } else {
            // Create the request.
            Request request = new Request(uri, text);

            // Calculate the key based on the request.
            String requestKey = hash(uri.toString());

            if (jekyll.debuggable) {
                Log.i(LOG_TAG, "Url " + uri.toString() + " mapped to: " + requestKey);
            }

            // Since we are now loading the requested typeface, display placeholder.
            if (usePlaceholder) {
                if (jekyll.getDefaultTypeface() != null) {
                    target.setTypeface(jekyll.getDefaultTypeface());
                }
                target.setText(Html.fromHtml(placeholder));
            }

            // Create the corresponding action.
            Action<TextView> action =
                    new TextViewAction(jekyll, target, request, requestKey, callback, text);

            // Enqueue the action.
            jekyll.enqueueAndSubmit(action);
        }
        return this;
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the url's bytes in the platform default
     * charset. A null or empty url leaves the key empty, and if MD5 is unavailable the key falls
     * back to the decimal String.hashCode.
     */
    public String hash(String url) {
        String cacheKey = "";
        if (!TextUtils.isEmpty(url)) {
            try {
                byte[] text = url.getBytes();
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] md5hash = md.digest(text);
                if (md5hash != null) {
                    cacheKey = bytesToHexString(md5hash);
                }
            }
            catch (NoSuchAlgorithmException e) {
                Log.e(LOG_TAG, Log.getStackTraceString(e));
                cacheKey = String.valueOf(url.hashCode());
            }
        }
        return cacheKey;
    }

    private String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps signed bytes to 0..255, so byte -1 becomes 255 and gives ff,
            // while byte 10 gives a, which the padding below turns into 0a, so every byte takes
            // two characters.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public RequestCreator into(TextView target) {
        return into(target, null);
    }

    public RequestCreator usePlaceholder(String html) {
        usePlaceholder = true;
        placeholder = html;
        return this;
    }

    /**
     * Only the flag is reset, and the stored placeholder string is kept.
     */
    public RequestCreator clearPlaceholder() {
        usePlaceholder = false;
        return this;
    }

}
