/*
 * Holds the latest configuration index in a volatile field and mirrors it to the file
 * "orange_index", using ConfigCache's folder and its read and write helpers. loadLocalIndex
 * restores it at startup, cacheIndex replaces both the field and the file, and clearIndexCache
 * drops both. Each reader copies the field to a local first, so one call works on a single index
 * even if another thread swaps it.
 */
package com.taobao.orange.cache;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.GlobalOrange;
import com.taobao.orange.model.IndexDO;
import com.taobao.orange.model.NameSpaceDO;
import com.taobao.orange.util.OLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 配置索引缓存：内存中保留最近的索引，同时存入应用目录下的文件，启动时从文件恢复
 */
public class IndexCache {
    private static final String TAG = "IndexCache";
    private static final String INDEX_FILE_NAME = "orange_index";

    /**
     * Volatile so a thread sees an index set on another; null until one is loaded or cached.
     */
    private volatile IndexDO mIndex;

    /** 索引文件名，同时作为索引在重试列表中的key **/
    public static String getIndexFileName() {
        return INDEX_FILE_NAME;
    }

    public void loadLocalIndex() {
        String content = ConfigCache.readFile(indexFile());
        try {
            // A missing, unparsable or invalid file leaves mIndex as it was.
            IndexDO index = JSON.parseObject(content, IndexDO.class);
            if (index != null && index.isValid()) {
                mIndex = index;
            }
        } catch (Exception e) {
            OLog.e(TAG, "loadLocalIndex", e);
        }
        OLog.i(TAG, "loadLocalIndex", "index", mIndex);
    }

    public void cacheIndex(IndexDO index) {
        mIndex = index;
        // No validity check here. Without a context, memory is still updated while indexFile is
        // null and writeFile skips the write.
        ConfigCache.writeFile(indexFile(), JSON.toJSONString(index));
    }

    public void clearIndexCache() {
        mIndex = null;
        File file = indexFile();
        if (file != null) {
            file.delete();
        }
    }

    public IndexDO getIndex() {
        return mIndex;
    }

    /** 没有索引时为"0" **/
    public String getAppIndexVersion() {
        IndexDO index = mIndex;
        return index == null ? "0" : index.appIndexVersion;
    }

    public String getVersionIndexVersion() {
        IndexDO index = mIndex;
        return index == null ? "0" : index.versionIndexVersion;
    }

    public String getCdnUrl() {
        IndexDO index = mIndex;
        return index == null ? null : index.cdn;
    }

    public NameSpaceDO getNameSpace(String name) {
        IndexDO index = mIndex;
        // A linear scan where the first entry with an equal name wins; a null name or no index
        // gives null.
        for (int i = 0; index != null && name != null && i < index.namespaces.size(); i++) {
            if (name.equals(index.namespaces.get(i).name)) {
                return index.namespaces.get(i);
            }
        }
        return null;
    }

    public List<NameSpaceDO> getHighLevelNameSpaces() {
        List<NameSpaceDO> result = new ArrayList<>();
        IndexDO index = mIndex;
        for (int i = 0; index != null && i < index.namespaces.size(); i++) {
            // The constant comes first, so an entry with a null loadLevel is simply skipped. The
            // result is never null: it is empty when there is no index.
            if (NameSpaceDO.LEVEL_HIGH.equals(index.namespaces.get(i).loadLevel)) {
                result.add(index.namespaces.get(i));
            }
        }
        return result;
    }

    private static File indexFile() {
        Context context = GlobalOrange.getContext();
        // Null without a context, which makes cacheIndex skip the write and clearIndexCache skip
        // the delete.
        return context == null ? null : new File(ConfigCache.dir(context), INDEX_FILE_NAME);
    }
}
