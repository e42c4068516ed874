/*
 * Holds one pending font request tied to a target object, keeping the target only weakly so a
 * pending load does not keep it alive. Subclasses apply the loaded Typeface in onComplete or
 * report onFailure, using the stored key, text and optional callback. The weak reference is queued
 * on the Jekyll instance's reference queue and carries its Action, so a collected target can be
 * traced back to its request.
 */
package com.elravio.action;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elravio.cache.From;
import com.elravio.core.Callback;
import com.elravio.core.Jekyll;
import com.elravio.net.Request;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Action中存储，请求进度以及接收处理上一阶段缓存的数据
 */

public abstract class Action<T> {
    protected Request request;
    protected WeakReference<T> targetRef;
    protected String key;
    protected String text;
    protected Jekyll jekyll;
    protected boolean cancelled = false;
    protected Callback callback;

    public Action(Jekyll jekyll, @NonNull T target, Request request, String key, @Nullable Callback callback, String text){
        if (target == null) {
            throw new IllegalArgumentException("Target must not be null.");
        }
        this.jekyll = jekyll;
        // Registering on Jekyll's queue requires jekyll to be non-null here; once the target is
        // collected, this reference is enqueued with this Action attached.
        this.targetRef = new RequestWeakReference<T>(this, target, jekyll.getReferenceQueue());
        this.request = request;
        this.key = key;
        this.callback = callback;
        this.text = text;
    }

    public T getTarget(){
        return targetRef.get();
    }

    public Request getRequest(){
        return request;
    }

    /**
     * Only sets the flag read by isCancelled; nothing in this class stops the request.
     */
    public void cancel(){
        cancelled = true;
    }

    public boolean isCancelled(){
        return cancelled;
    }

    public String getKey(){
        return key;
    }

    public Jekyll getJekyll(){
        return jekyll;
    }

    public abstract void onComplete(Typeface typeface, From from);
    public abstract void onFailure();

    public static class RequestWeakReference<M> extends WeakReference<M> {
        public final Action action;
        public RequestWeakReference(Action action, M referent, ReferenceQueue<? super M> q) {
            super(referent, q);
            this.action = action;
        }
    }
}
