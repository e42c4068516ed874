package com.elravio.cache;

import android.graphics.Typeface;
import android.util.LruCache;

import com.pnf.dex2jar;

/**
 * 内存缓存的类
 */

public class MemoryCache {
    /**
     * Shared, reference-counted instance; pair every getInstance() with exactly one shutdown().
     */
    private static MemoryCache singleton;
    private int references = 0;
    private LruCache<String, Typeface> lruCache;

    private MemoryCache(){
        lruCache = new LruCache<String, Typeface>(100);
    }

    public static MemoryCache getInstance(){
        if(singleton == null){
            synchronized(MemoryCache.class){
                if(singleton == null){
                    singleton = new MemoryCache();
                }
            }
        }

        synchronized(MemoryCache.class){
            singleton.references++;
        }

        return singleton;
    }

    /**
     * Returns null on a miss or after the last shutdown.
     */
    public Typeface get(String key){
        return (lruCache == null ? null : lruCache.get(key));
    }

    public void put(String key, Typeface typeface){
        if(lruCache != null){
            lruCache.put(key, typeface);
        }
    }

    /**
     * Entries are evicted and the singleton dropped only when the count reaches zero; a later
     * getInstance() creates a new, empty instance.
     */
    public void shutdown(){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        synchronized(MemoryCache.class){
            references--;
            if(references == 0){
                if(lruCache != null){
                    lruCache.evictAll();
                }

                lruCache = null;
                singleton = null;
            }

            if(references < 0){
                references = 0;
            }
        }
    }
}
