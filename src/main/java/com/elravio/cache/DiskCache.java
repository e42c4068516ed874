/*
 * Keeps downloaded font files in a DiskLruCache under a "fonts" folder and turns cached entries
 * back into Typeface objects. getInstance hands out one shared instance and counts callers; each
 * caller should call shutdown once, and the last call closes the cache and clears the shared
 * instance so the next getInstance opens a fresh one. readFromCache and saveToCache lock the
 * instance and refuse to run on the main thread. If the folder cannot be resolved or the cache
 * fails to open, reads return null and saves return false.
 */
package com.elravio.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;
import com.pnf.dex2jar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 存储二级缓存的类
 */

public class DiskCache {
    private static final String LOG_TAG = DiskCache.class.getSimpleName();

    private static final int MAX_DISK_CACHE_SIZE = 50*1024*1024;
    private static final int MIN_DISK_CACHE_SIZE = 5*1024*1024;
    private static final String FONTS = "fonts";

    /**
     * Null when the cache could not be opened or after the last shutdown; every method checks it
     * before use.
     */
    private DiskLruCache diskLruCache;

    private static DiskCache singleton;
    /**
     * Count of getInstance calls not yet matched by shutdown; changed only under the class lock.
     */
    private int references = 0;

    private Context context;

    private DiskCache(Context context){
        this.context = context;
        try{
            File cacheDir = getDiskCacheDir(context, FONTS);
            if(cacheDir != null){
                if(!cacheDir.exists()){
                    cacheDir.mkdirs();
                }
                // One value per entry; passing the app version code means DiskLruCache discards
                // existing entries when the version changes.
                diskLruCache = DiskLruCache.open(cacheDir, getAppVersion(context), 1, calculateDiskCacheSize(cacheDir));
            }
        }catch(IOException e){
            Log.e(LOG_TAG, Log.getStackTraceString(e));
        }
    }

    public static DiskCache getInstance(@NonNull Context context){
        if(singleton == null){
            synchronized(DiskCache.class){
                if(singleton == null){
                    singleton = new DiskCache(context.getApplicationContext());
                }
            }
        }

        // The increment runs under the class lock on every path so it cannot race with shutdown
        // clearing the singleton; the null check is repeated because shutdown may have cleared it
        // after the first check.
        synchronized(DiskCache.class){
            if(singleton == null){
                singleton = new DiskCache(context.getApplicationContext());
            }
            singleton.references++;
            return singleton;
        }
    }

    private int getAppVersion(Context context){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        try{
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        }catch(PackageManager.NameNotFoundException e){
            Log.e(LOG_TAG, Log.getStackTraceString(e));
        }

        return 1;
    }

    /**
     * Prefers the app's external cache folder when storage is mounted, falls back to the internal
     * cache folder, and returns null if neither exists; the result is that folder plus "/fonts".
     */
    private File getDiskCacheDir(Context context, String uniqueName){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        String cachePath = null;
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            File filesDir = context.getExternalCacheDir();
            if(filesDir != null){
                cachePath = filesDir.getPath();
            }
        }

        if(cachePath == null){
            File filesDir = context.getCacheDir();
            if(filesDir != null){
                cachePath = filesDir.getPath();
            }
        }

        return (cachePath == null ? null : new File(cachePath + File.separator + uniqueName));
    }

    /**
     * Uses one fiftieth of the filesystem's total size (block count times block size), clamped to
     * the bounds. A 16 GiB volume gives about 328 MiB, cut to 50 MiB; a 100 MiB volume gives 2
     * MiB, raised to 5 MiB. If StatFs rejects the path, the minimum is used.
     */
    private long calculateDiskCacheSize(File dir){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        long size = MIN_DISK_CACHE_SIZE;

        try{
            StatFs statfs = new StatFs(dir.getAbsolutePath());
            // The long cast keeps the product from overflowing int on large volumes.
            long avaliable = ((long)statfs.getBlockCount()) * statfs.getBlockSize();
            size = avaliable / 50;
        }catch(IllegalArgumentException ignored){

        }

        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }

    /**
     * Returns the cached font for key, or null if it is absent, unreadable or the cache is closed.
     */
    public synchronized Typeface readFromCache(String key){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if(Looper.getMainLooper().getThread() == Thread.currentThread()){
            throw new IllegalStateException("Method must not be called in main thread");
        }

        Typeface type = null;
        if(diskLruCache != null){
            try{
                DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
                if(snapshot != null){
                    InputStream is = snapshot.getInputStream(0);
                    ByteArrayOutputStream baos = null;
                    BufferedOutputStream tempOut = null;

                    try{
                        // Typeface.createFromFile needs a real file, so the snapshot bytes are
                        // copied into a temp file in the app's private "temp" folder.
                        File dir = context.getDir("temp", Context.MODE_PRIVATE);
                        if(!dir.exists()){
                            dir.mkdir();
                        }

                        int readLen;
                        byte[] buffer = new byte[16*1024];
                        baos = new ByteArrayOutputStream();
                        while((readLen = is.read(buffer, 0, buffer.length)) != -1){
                            baos.write(buffer, 0, readLen);
                        }
                        baos.flush();

                        // The name comes from the key, so reads of the same key share a path; the
                        // instance lock keeps them from overlapping.
                        File tempFile = new File(dir, key + "-font-tmp.ttf");
                        if(!tempFile.exists()){
                            tempFile.createNewFile();
                        }

                        tempOut = new BufferedOutputStream(new FileOutputStream(tempFile));
                        tempOut.write(baos.toByteArray());
                        tempOut.flush();

                        type = Typeface.createFromFile(tempFile);
                        // The temp file is removed once the Typeface is built; if building throws,
                        // the file stays.
                        tempFile.delete();
                    }catch(Exception e){
                        Log.e(LOG_TAG, Log.getStackTraceString(e));
                    }finally{
                        try{
                            if(is != null){
                                is.close();
                            }

                            if(baos != null){
                                baos.close();
                            }

                            if(tempOut != null){
                                tempOut.close();
                            }
                        }catch(IOException e){
                            Log.e(LOG_TAG, Log.getStackTraceString(e));
                        }
                    }
                }
            }catch(IOException e){
                Log.e(LOG_TAG, Log.getStackTraceString(e));
            }
        }

        return type;
    }

    /**
     * Streams is into the entry for key and returns true only when every byte was written.
     */
    public synchronized boolean saveToCache(String key, InputStream is){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if(Looper.getMainLooper().getThread() == Thread.currentThread()){
            throw new IllegalStateException("Method must not be called in main thread");
        }

        boolean result = false;
        // The stream is closed on every path, including when the cache is unavailable, so the
        // caller gives up ownership of it.
        if(diskLruCache != null && is != null){
            DiskLruCache.Editor editor = null;
            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;

            try{
                editor = diskLruCache.edit(key);
                // DiskLruCache returns null while another edit of this key is open; the finally
                // block still closes the stream.
                if(editor == null) return false;

                bis = new BufferedInputStream(is);
                bos = new BufferedOutputStream(editor.newOutputStream(0));

                int readLen;
                byte[] buffer = new byte[16*1024];
                while((readLen = is.read(buffer, 0, buffer.length)) != -1){
                    bos.write(buffer, 0, readLen);
                }
                bos.flush();

                result = true;
            }catch(IOException e){
                Log.e(LOG_TAG, Log.getStackTraceString(e));
            }finally{
                try{
                    if(is != null){
                        is.close();
                    }

                    if(bis != null){
                        bis.close();
                    }

                    if(bos != null){
                        bos.close();
                    }

                    // Committing only after a full copy keeps partial files out of the cache; on
                    // failure the edit is aborted and any earlier entry stays.
                    if(editor != null){
                        if(result){
                            editor.commit();
                        }else{
                            editor.abort();
                        }
                    }

                    // Flushing writes the cache journal so the commit or abort is recorded on
                    // disk.
                    diskLruCache.flush();
                }catch(IOException e){
                    Log.e(LOG_TAG, Log.getStackTraceString(e));
                }
            }
        }else if(is != null){
            try{
                is.close();
            }catch(IOException e){
                Log.e(LOG_TAG, Log.getStackTraceString(e));
            }
        }

        return result;
    }

    public void shutdown(){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // The class lock makes the count and singleton change together with getInstance; the
        // instance lock then makes closing wait for any read or save in progress.
        synchronized(DiskCache.class){
            references--;
            if(references == 0){
                synchronized(this){
                    try{
                        if(diskLruCache != null){
                            diskLruCache.close();
                        }

                        context = null;
                        diskLruCache = null;
                        singleton = null;
                    }catch(IOException e){
                        Log.e(LOG_TAG, Log.getStackTraceString(e));
                    }
                }
            }

            // Extra shutdown calls would push the count below zero; resetting it lets a later
            // getInstance count from one.
            if(references < 0){
                references = 0;
            }
        }
    }
}
