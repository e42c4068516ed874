/*
 * Applies a loaded icon font to a TextView and reports the outcome to the optional callback.
 */
package com.elravio.action;

import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.elravio.cache.From;
import com.elravio.core.Callback;
import com.elravio.core.Jekyll;
import com.elravio.net.Request;
import com.pnf.dex2jar;

public class TextViewAction extends Action<TextView>{
    private static final String LOG_TAG = TextViewAction.class.getSimpleName();

    public TextViewAction(Jekyll jekyll, TextView target, Request request, String key, Callback callback, String text){
        super(jekyll, target, request, key, callback, text);
    }

    public void onComplete(Typeface typeface, From from){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // The TextView may already have been collected; then nothing is drawn, but the callback
        // still reports success.
        TextView tv = getTarget();
        if(tv != null){
            if(jekyll.debuggable){
                Log.i(LOG_TAG, "Set iconfont: " + request.getUri().toString() + " with unicode: " + text);
            }
            tv.setTypeface(typeface);
            // The text is parsed as HTML, so character references in it show up as glyphs of the
            // new typeface.
            tv.setText(Html.fromHtml(text));
        }

        if(callback != null){
            callback.onSuccess();
        }
    }

    public void onFailure(){
        if(callback != null){
            callback.onFailure();
        }
    }
}
