/*
 * Serializes work between processes with an exclusive lock on the file at the given path. The
 * constructor tries to create that file and stores in ready whether it exists. lock() retries the
 * creation if it is not ready, then opens the file read-write and waits on FileChannel.lock(),
 * keeping the file, channel and lock in fields. unlock() releases and closes exactly what the last
 * successful lock() stored, so the two calls must be paired, lock first, on the same instance.
 */
package com.alibaba.wireless.security.framework.util;

import android.content.Context;

import com.pnf.dex2jar;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class FileLocker {
    private FileChannel channel = null;
    private FileLock lock = null;
    private RandomAccessFile file = null;
    private File lockFile = null;
    private boolean ready = true;
    private String path = null;

    public FileLocker(Context ctx, String path) {
        this.path = path;
        this.ready = createLockFile();
    }

    /**
     * Succeeds when the file exists afterwards, not when createNewFile reports it created the
     * file, so a file made at the same moment by another process still counts; a creation that
     * throws is tried once more.
     */
    private boolean createLockFile() {
        dex2jar.mark(dex2jar.check() ? 1 : 0);
        try {
            lockFile = new File(this.path);
            if (!lockFile.exists()) {
                lockFile.createNewFile();
            }
        } catch (Exception e) {
            if (!lockFile.exists()) {
                try {
                    lockFile.createNewFile();
                } catch (Exception e1) {
                }
            }
        }
        return lockFile != null && lockFile.exists();
    }

    /**
     * Returns false when opening or locking throws, after closing any half-opened file so no
     * handle stays open while no lock is held.
     */
    public boolean lock() {
        dex2jar.mark(dex2jar.check() ? 1 : 0);
        if (!ready) {
            ready = createLockFile();
            // without a lock file, proceed as if locked
            if (!ready) {
                return true;
            }
        }
        try {
            if (lockFile != null) {
                file = null;
                file = new RandomAccessFile(lockFile, "rw");
                channel = file.getChannel();
                // Waits until no other process holds a lock on this file.
                lock = channel.lock();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e1) {
                }
                file = null;
                channel = null;
            }
        }
        return false;
    }

    /**
     * Releases the lock, then closes the channel, then the file, each in its own try so a failure
     * in one step does not skip the later ones; the result is false if any step threw. When not
     * ready, lock() opened nothing, so there is nothing to release.
     */
    public boolean unlock() {
        dex2jar.mark(dex2jar.check() ? 1 : 0);
        boolean ok = true;
        if (!ready) {
            return ok;
        }
        try {
            if (lock != null) {
                lock.release();
                lock = null;
            }
        } catch (IOException e){
            ok = false;
        }
        try {
            if (channel != null) {
                channel.close();
                channel = null;
            }
        } catch (IOException e){
            ok = false;
        }
        try {
            if (file != null) {
                file.close();
                file = null;
            }
        } catch (IOException e){
            ok = false;
        }
        return ok;
    }
}
