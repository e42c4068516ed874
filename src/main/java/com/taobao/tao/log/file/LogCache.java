/*
 * Queues log entries on one background handler thread and turns each into a single delimited text
 * line, which is either written to a log file or sent over the real-time channel. put chooses the
 * route per entry, WRITE_FILE or REAL_TIME, from the real-time channel's state, and lazily starts
 * the thread through init. Every message is handled serially on that thread, so the shared format
 * buffers and the file writer are touched only there. Flush and rename requests jump to the front
 * of the queue. A running byte count of queued entries backs isMemoryLimit.
 */
package com.taobao.tao.log.file;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Printer;

import com.taobao.tao.log.TLogConstant;
import com.taobao.tao.log.TLogEntity;
import com.taobao.tao.log.TLogFileSaveStrategy;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tao.log.TLogUtils;
import com.taobao.tao.log.collect.LogFileUploadManager;
import com.taobao.tao.log.collect.RealTimeUploaderManager;

import java.util.Formatter;
import java.util.Locale;

/**
 * This class is used to queue {@link TLogEntity} logs on a handler thread,
 * and write them to file through {@link LogFileManager} or send them to the
 * real time channel.
 */
public class LogCache {
    private static final String TAG = "TLog.LogCache";
    /**
     * Eager singleton; the private constructor leaves getInstance as the only way to reach it.
     */
    private static LogCache instance = new LogCache();
    /**
     * Created lazily on the handler thread by the first WRITE_FILE message, and reset to null by
     * stopLogRecording so that the next write opens a file again.
     */
    private LogFileManager mFileWriter;

    /**
     * Volatile so callers of put on other threads see the result of init; cleared by
     * stopLogRecording so that the next put builds a new thread.
     */
    private volatile boolean isInited = false;

    private static final int DEFAULT_LOG_LENGTH = 512;
    /** initial cache param **/
    private StringBuilder mBuffer = new StringBuilder(DEFAULT_LOG_LENGTH);
    /** for format args log **/
    private StringBuilder mFormatBuffer = new StringBuilder(DEFAULT_LOG_LENGTH);
    /**
     * Writes into mFormatBuffer, which formatTLog clears before each use so the result holds only
     * the current entry.
     */
    private Formatter mFormatter = new Formatter(mFormatBuffer, Locale.getDefault());

    private static final int WRITE_FILE = 1;
    private static final int FLUSH_BUFFER = 2;
    private static final int RENAME_FILE = 3;
    private static final int REAL_TIME = 4;
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * this value is to offair the block of process while filling in too much
     * messages into handler queue
     */
    private long mMessageQueueSize = 0;
    /**
     * Default 500 * 1024 = 512000, in the same units as TLogEntity.length.
     */
    private long mMemoryLimit = 500 * 1024;
    /**
     * message code for changing the priority of mHandlerThread
     */
    private static final int PRIORITY = 5;

    /**
     * Used as the HandlerThread priority when init creates the thread, so a value set earlier
     * through setThreadPriority takes effect at creation.
     */
    private int mPriority = 19;

    public static LogCache getInstance() {
        return instance;
    }

    private LogCache() {
    }

    /**
     * Setup method for LogCache.
     */
    public synchronized void init() {
        // Synchronized together with the flag, so concurrent first calls to put create only one
        // thread and handler.
        if (!isInited) {
            mHandlerThread = new HandlerThread("LogCache", mPriority);
            mHandlerThread.start();
            // Bound to the new thread's looper, so messages run one at a time, which lets
            // formatTLog reuse its buffers without copies.
            mHandler = new Handler(mHandlerThread.getLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case WRITE_FILE:
                            TLogEntity logEntity = (TLogEntity) msg.obj;
                            // Subtracts the dequeued entry so the counter holds only pending
                            // bytes: entries of 100 and 300 queued give 400, and after the first
                            // is handled, 300.
                            mMessageQueueSize -= logEntity.length;
                            if (TLogInitializer.isDebugable()) {
                                Log.v(TAG, "The deal message length is : " + logEntity.length
                                        + "  and the messageQueue size is : " + mMessageQueueSize);
                            }

                            // A null result, from an exception while formatting, drops the entry.
                            String logStr = formatTLog(logEntity);
                            if (logStr != null) {
                                if (mFileWriter != null) {
                                    mFileWriter.write(logStr);
                                } else {
                                    /**
                                     * create the log file object on first
                                     * write
                                     */
                                    String preFileName = null;
                                    /**
                                     * reuse the file name recorded for this
                                     * process, if any
                                     */
                                    if (TLogInitializer.getStrategy() == TLogFileSaveStrategy.MOREFILE) {
                                        // With the MOREFILE strategy the stored name is keyed by
                                        // "tlog_current_file_name" plus the process name, so each
                                        // process resumes its own file.
                                        SharedPreferences preferences = PreferenceManager
                                                .getDefaultSharedPreferences(TLogInitializer
                                                        .getContext());
                                        preFileName = preferences.getString(
                                                "tlog_current_file_name"
                                                        + TLogUtils.getProcessName(TLogInitializer
                                                                .getContext()), null);
                                        if (TLogInitializer.isDebugable()) {
                                            Log.i(TAG, "The preFileName is : " + preFileName);
                                        }
                                    }

                                    // Null or empty means there is no recorded name, and this is
                                    // always the case for other strategies, so a fresh name is
                                    // built from the context.
                                    if (TextUtils.isEmpty(preFileName)) {
                                        mFileWriter = new LogFileManager(TLogUtils
                                                .getAbsoluteFileName(TLogInitializer.getContext(),
                                                        null));
                                    } else {
                                        mFileWriter = new LogFileManager(preFileName);
                                    }
                                    // If init fails, the looper quits and the thread ends; from
                                    // then on the isAlive checks in put, flushBuffer and
                                    // renameLogFile stop sending messages, and this entry is not
                                    // written.
                                    boolean direct = mFileWriter.init();
                                    if (direct) {
                                        mFileWriter.write(logStr);
                                    } else {
                                        mHandler.getLooper().quit();
                                    }
                                }
                            }
                            break;
                        case FLUSH_BUFFER:
                            // Reports true only when a writer exists; otherwise nothing has been
                            // written yet, and false is reported.
                            if (mFileWriter != null) {
                                mFileWriter.flushBuffer();
                                LogFileUploadManager.getInstances(TLogInitializer.getContext())
                                        .flushFinish(true);
                            } else {
                                LogFileUploadManager.getInstances(TLogInitializer.getContext())
                                        .flushFinish(false);
                            }
                            break;
                        case RENAME_FILE:
                            if (mFileWriter != null) {
                                mFileWriter.renameFile();
                            }
                            break;
                        case REAL_TIME: {
                            TLogEntity entity = (TLogEntity) msg.obj;
                            if (entity != null) {
                                // Real-time entries were counted in put as well, so they are
                                // subtracted here before their formatted line goes to the uploader
                                // instead of a file.
                                mMessageQueueSize -= entity.length;
                                String realTimeLog = formatTLog(entity);
                                if (realTimeLog != null) {
                                    RealTimeUploaderManager.getInstance().sendLog(realTimeLog);
                                }
                            }
                            break;
                        }
                        case PRIORITY:
                            try {
                                // arg1 carries the value sent by setThreadPriority; an
                                // IllegalArgumentException is caught so that the handler keeps
                                // processing later messages.
                                int priority = msg.arg1;
                                android.os.Process.setThreadPriority(mHandlerThread.getThreadId(), priority);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            };
            isInited = true;
        }
    }

    /**
     * Method used to put log to cache.
     */
    public void put(TLogEntity entity) {
        if (!isInited) {
            init();
        }
        // Null entries are ignored and never added to the queue size.
        if (isInited && entity != null) {
            Message localMessage = mHandler.obtainMessage();
            localMessage.obj = entity;
            mMessageQueueSize += entity.length;
            if (TLogInitializer.isDebugable()) {
                Log.v(TAG, "the message length is : " + entity.length
                        + "   and the messageQueue size is : " + mMessageQueueSize);
            }

            // When isRealTimeChannalOver returns true, the entry goes to the file; otherwise it
            // goes to the real-time channel.
            if (RealTimeUploaderManager.getInstance().isRealTimeChannalOver()) {
                // The looper may already have quit after a failed file init, so sending is skipped
                // when its thread is dead.
                if (mHandler.getLooper().getThread().isAlive()) {
                    localMessage.what = WRITE_FILE;
                    mHandler.sendMessage(localMessage);
                }
            } else {
                if (mHandler.getLooper().getThread().isAlive()) {
                    localMessage.what = REAL_TIME;
                    mHandler.sendMessage(localMessage);
                }
            }
        }
    }

    /**
     * Set dealing messages thread priority, default priority is 19
     */
    public void setThreadPriority(int priority) {
        mPriority = priority;
        // When the thread is alive, the change is applied on that thread by thread id; otherwise
        // only the stored value remains for the next init.
        if (mHandler != null && mHandler.getLooper().getThread().isAlive()) {
            Message localMessage = mHandler.obtainMessage();
            localMessage.what = PRIORITY;
            localMessage.arg1 = priority;
            mHandler.sendMessage(localMessage);
        }
    }

    public boolean isMemoryLimit() {
        // Strictly greater: with the default limit, exactly 512000 pending bytes still returns
        // false.
        return mMessageQueueSize > mMemoryLimit;
    }

    /**
     * Set dealing messages memory upper limit, default is 500k
     */
    public void setMemoryLimit(long upperLimit) {
        mMemoryLimit = upperLimit;
    }

    /**
     * This method is used to stop LogCache to write log to file.
     */
    public void stopLogRecording() {
        // Cleared first so that a later put calls init again and starts a new thread.
        isInited = false;
        if (mHandler != null) {
            mHandler.removeMessages(WRITE_FILE);
            // After quit, messages still queued are not processed.
            mHandler.getLooper().quit();
        }
        if (mFileWriter != null) {
            // Closed and nulled so that the next handled write creates and initialises a new
            // LogFileManager.
            mFileWriter.close();
            mFileWriter = null;
        }
    }

    /**
     * This method is used to flush buffered log content to file.
     */
    public void flushBuffer() {
        if (mHandler != null && mHandler.getLooper().getThread().isAlive()) {
            Message localMessage = mHandler.obtainMessage();
            localMessage.what = FLUSH_BUFFER;
            // At the front, the flush runs before queued writes, so entries still waiting in the
            // queue are not part of this flush.
            mHandler.sendMessageAtFrontOfQueue(localMessage);
        }
    }

    public String getCurrentFileName() {

        if (mFileWriter != null) {
            // Stays null until the first WRITE_FILE message has been handled.
            return mFileWriter.getCurrentFileName();
        } else {
            return null;
        }
    }

    public void renameLogFile() {
        if (mHandler != null && mHandler.getLooper().getThread().isAlive()) {
            Message localMessage = Message.obtain();
            localMessage.what = RENAME_FILE;
            // Also placed at the front of the queue, so the rename happens before any pending
            // writes.
            mHandler.sendMessageAtFrontOfQueue(localMessage);
        }
    }

    public String getMemoryLog() {
        StringBuilder sb = new StringBuilder();
        MemoryPrinter printer = new MemoryPrinter(sb);
        // Each line the handler dumps arrives through MemoryPrinter and ends with CRLF.
        mHandler.dump(printer, "");
        if (TLogInitializer.isDebugable()) {
            Log.i(TAG, "The message queue log is : " + sb);
        }
        return sb.toString();
    }

    /**
     * This method is used to format TLogEntity to one line string with
     * delimiter.
     */
    private String formatTLog(TLogEntity tlog) {
        if (tlog == null) {
            return null;
        }
        try {
            // Reuses the shared buffer by resetting its length instead of allocating a new one for
            // each entry.
            mBuffer.setLength(0);
            // A missing level leaves the field empty, but its delimiter is still appended, so
            // every field keeps its position: level, timestamp, type, clientID,serverID, tag,
            // content.
            if (tlog.logLevel != null) {
                mBuffer.append(tlog.logLevel.getName());
            }
            mBuffer.append(TLogConstant.DELIMITER);

            mBuffer.append(tlog.timestamp);
            mBuffer.append(TLogConstant.DELIMITER);

            mBuffer.append(tlog.type);
            mBuffer.append(TLogConstant.DELIMITER);

            mBuffer.append(tlog.clientID);
            mBuffer.append(",");
            mBuffer.append(tlog.serverID);
            mBuffer.append(TLogConstant.DELIMITER);

            mBuffer.append(tlog.tag);
            mBuffer.append(TLogConstant.DELIMITER);

            // A non-empty format treats content as format arguments in the default locale; the
            // formatter appends to mFormatBuffer, so that buffer is cleared first.
            if (!TextUtils.isEmpty(tlog.format)) {
                mFormatBuffer.setLength(0);
                mBuffer.append(mFormatter.format(tlog.format, tlog.content).toString());
            } else {
                // Otherwise the content items are joined with single spaces, e.g. {"a","b","c"}
                // gives "a b c"; null content adds nothing.
                for (int i = 0; tlog.content != null && i < tlog.content.length; i++) {
                    mBuffer.append(tlog.content[i]);
                    if (i != tlog.content.length - 1) {
                        mBuffer.append(" ");
                    }
                }
            }
            mBuffer.append(TLogConstant.SEPARATOR);
            // Returns a new String, so the next reset of mBuffer leaves the returned line
            // unchanged.
            return mBuffer.substring(0);
        } catch (Exception e) {
            // Any exception, such as a format string that does not match its arguments, returns
            // null, and the caller drops the entry.
            return null;
        }
    }

    /**
     * Collects the lines of Handler.dump into the given builder.
     */
    class MemoryPrinter implements Printer {

        StringBuilder mStringBuilder;

        MemoryPrinter(StringBuilder sb) {
            mStringBuilder = sb;
        }

        @Override
        public void println(String x) {
            // With a null builder, lines are silently discarded.
            if (mStringBuilder != null) {
                mStringBuilder.append(x);
                mStringBuilder.append("\r\n");
            }
        }
    }
}
