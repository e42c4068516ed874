package com.elravio.core;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elravio.action.Action;
import com.elravio.cache.DiskCache;
import com.elravio.cache.From;
import com.elravio.cache.MemoryCache;
import com.elravio.handler.FileRequestHandler;
import com.elravio.handler.NetRequestHandler;
import com.elravio.handler.RequestHandler;
import com.elravio.handler.Result;
import com.elravio.net.Downloader;
import com.elravio.net.UrlConnectionDownloader;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads icon fonts for {@link com.elravio.net.RequestCreator}: the memory cache first, then the
 * disk cache, then the handler that takes the URI ("file", "http" or "https"). A loaded font is
 * kept on disk and in memory. Loading runs on a small pool; the result reaches the action on the
 * main thread. Pair the constructor with one {@link #shutdown()}.
 */
public class Jekyll {

    private static final String LOG_TAG = Jekyll.class.getSimpleName();

    private static final int THREADS = 3;

    public boolean debuggable = false;

    private final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<Object>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService service = Executors.newFixedThreadPool(THREADS);
    private final Downloader downloader = new UrlConnectionDownloader();
    private final List<RequestHandler> handlers = new ArrayList<RequestHandler>();
    private final MemoryCache memoryCache;
    private final DiskCache diskCache;
    private volatile boolean shutdown = false;

    public Jekyll(Context context) {
        memoryCache = MemoryCache.getInstance();
        diskCache = DiskCache.getInstance(context);
        handlers.add(new FileRequestHandler());
        handlers.add(new NetRequestHandler(downloader));
    }

    public ReferenceQueue<Object> getReferenceQueue() {
        return referenceQueue;
    }

    public boolean isShutdown() {
        return shutdown;
    }

    public Typeface getDefaultTypeface() {
        return Typeface.DEFAULT;
    }

    /**
     * Called on the main thread. A font in memory is set at once; otherwise it is loaded on the
     * pool. Actions whose target has been collected are cancelled first.
     */
    public void enqueueAndSubmit(final Action<?> action) {
        Reference<?> collected;
        while ((collected = referenceQueue.poll()) != null) {
            ((Action.RequestWeakReference<?>) collected).action.cancel();
        }

        if (shutdown) {
            action.onFailure();
            return;
        }

        Typeface typeface = memoryCache.get(action.getKey());
        if (typeface != null) {
            complete(action, typeface, From.MEMORY);
            return;
        }

        service.submit(new Runnable() {
            @Override
            public void run() {
                load(action);
            }
        });
    }

    private void load(final Action<?> action) {
        if (action.isCancelled()) {
            return;
        }

        String key = action.getKey();
        From from = From.DISK;
        Typeface typeface = diskCache.readFromCache(key);
        if (typeface == null) {
            Result result = null;
            for (RequestHandler handler : handlers) {
                if (handler.canHandleThisRequest(action.getRequest())) {
                    result = handler.handle(action.getRequest());
                    break;
                }
            }

            if (result != null) {
                from = result.where();
                typeface = result.getTypeface();
                // The raw font goes to disk; a downloaded one becomes a Typeface only from there.
                diskCache.saveToCache(key, result.getInputStream());
                if (typeface == null) {
                    typeface = diskCache.readFromCache(key);
                }
            }
        }

        if (typeface != null) {
            memoryCache.put(key, typeface);
        }

        final Typeface loaded = typeface;
        final From where = from;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (action.isCancelled()) {
                    return;
                }
                if (loaded == null) {
                    action.onFailure();
                } else {
                    complete(action, loaded, where);
                }
            }
        });
    }

    private void complete(Action<?> action, Typeface typeface, From from) {
        if (debuggable) {
            Log.i(LOG_TAG, "Key " + action.getKey() + " loaded from " + from);
        }
        action.onComplete(typeface, from);
    }

    /**
     * Stops the pool and releases this instance's share of the caches.
     */
    public void shutdown() {
        if (shutdown) {
            return;
        }
        shutdown = true;
        service.shutdown();
        downloader.shutdown();
        memoryCache.shutdown();
        diskCache.shutdown();
    }
}
