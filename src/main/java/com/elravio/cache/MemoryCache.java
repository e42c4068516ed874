/*
 * Holds recently used Typeface objects in memory, keyed by string, as a reference-counted shared
 * instance: getInstance increments the count, and the shutdown call that brings it to zero evicts
 * everything and clears the instance.
 */
package com.elravio.cache;

import android.graphics.Typeface;
import android.util.LruCache;

import com.pnf.dex2jar;

/**
 * 内存缓存的类
 */

public class MemoryCache {
    private static volatile MemoryCache singleton;
    private int references = 0;
    private LruCache<String, Typeface> lruCache;

    private MemoryCache(){
        // LruCache counts each entry as size 1 by default, so this keeps at most 100 typefaces.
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
            if(singleton == null){
                singleton = new MemoryCache();
            }
            singleton.references++;
            return singleton;
        }
    }

    public Typeface get(String key){
        // Reading the field into a local once means a concurrent shutdown setting it to null
        // cannot fail between the check and the use.
        LruCache<String, Typeface> cache = lruCache;
        return (cache == null ? null : cache.get(key));
    }

    public void put(String key, Typeface typeface){
        LruCache<String, Typeface> cache = lruCache;
        if(cache != null){
            cache.put(key, typeface);
        }
    }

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
