/*
 * Stand-in for the flybird engine's body view handle (see FBDocument): the page's disposable part, which
 * the SDK keeps as a view tag. Back first hides the keyboard, then runs the template's "onback" action.
 */
package com.flybird;

import android.view.KeyEvent;
import android.view.View;

import com.alipay.android.app.template.ITemplateDisposable;

public class FBView implements ITemplateDisposable {
    private final FBDocument mDocument;
    private boolean mDestroyed;

    FBView(FBDocument document) {
        mDocument = document;
    }

    public FBDocument getFBDocument() {
        return mDocument;
    }

    public float getOpacity() {
        Float opacity = mDocument.mTemplate.getFloat("opacity");
        return opacity == null ? 1f : opacity;
    }

    @Override
    public void destroy() {
        mDestroyed = true;
        mDocument.destroy();
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }

    @Override
    public int getContextHashCode() {
        return mDocument.mActivity.hashCode();
    }

    @Override
    public boolean hiddenKeyboardService(boolean force) {
        return mDocument.hideKeyboard();
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && mDocument.fire(mDocument.mTemplate.getJSONObject("onback"));
    }
}
