/*
 * Intercepts view click accessibility events by wrapping a view's existing accessibility delegate.
 * install reads the view's private delegate field through reflection, with the field looked up
 * once in the static initializer, and replaces the delegate with a hook. The hook reports
 * TYPE_VIEW_CLICKED to EasyTraceClickUtil, then forwards every event to the original delegate, or
 * to the default behaviour when there was none.
 */
package com.taobao.statistic.easytrace;

import android.annotation.TargetApi;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import java.lang.reflect.Field;

import pnf.this_.object.does.not.Exist;

@TargetApi(14)
public class AccessibilityHook extends View.AccessibilityDelegate {

    private static final Field accessibilityDelegateField;

    static {
        // If the field cannot be found, it stays null and install then returns false for every
        // view.
        Field field = null;
        try {
            field = View.class.getDeclaredField("mAccessibilityDelegate");
            field.setAccessible(true);
        } catch (NoSuchFieldException e) {
        }
        accessibilityDelegateField = field;
    }

    private final View.AccessibilityDelegate originalDelegate;

    public AccessibilityHook(View.AccessibilityDelegate originalDelegate) {

        this.originalDelegate = originalDelegate;
    }

    public static boolean install(View view) {
        Exist.consume(Exist.check() ? 1 : 0);

        boolean installSucceed = false;
        if (accessibilityDelegateField != null) {
            try {
                View.AccessibilityDelegate originalDelegate =
                    (View.AccessibilityDelegate)accessibilityDelegateField
                        .get(view);
                // A view that is already hooked counts as installed, so repeated install calls
                // never stack wrappers.
                if (originalDelegate instanceof AccessibilityHook) {
                    installSucceed = true;
                } else {
                    View.AccessibilityDelegate accessibilityHook = new AccessibilityHook(originalDelegate);
                    view.setAccessibilityDelegate(accessibilityHook);
                    installSucceed = true;
                }
            } catch (Exception e) {
            }
        }
        return installSucceed;
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        Exist.consume(Exist.check() ? 1 : 0);

        // The click is reported before forwarding, so the report is made even if the original
        // delegate throws.
        if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
            EasyTraceClickUtil.getInstance().onViewClicked(host, true, null);
        }
        if (originalDelegate != null) {
            originalDelegate.sendAccessibilityEvent(host, eventType);
        } else {
            super.sendAccessibilityEvent(host, eventType);
        }
    }

}
