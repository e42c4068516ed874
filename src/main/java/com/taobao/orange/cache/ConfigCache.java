/*
 * Keeps each namespace's configuration in a concurrent in-memory map and mirrors it as a JSON file
 * in the "orange" folder under the app's files directory. At startup, loadLocalConfig fills the
 * map from the prefixed files on disk. Afterwards, cacheConfig changes only memory and
 * persistentConfig only disk, so a caller wanting both must make both calls. cleanConfig empties
 * the map and deletes the prefixed files. The static dir, readFile and writeFile helpers are
 * package-visible, and IndexCache reuses them for its own file.
 */
package com.taobao.orange.cache;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.GlobalOrange;
import com.taobao.orange.model.ConfigDO;
import com.taobao.orange.util.OLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 配置缓存：内存中按命名空间名保存，每个命名空间存为应用目录下的一个文件（文件名为 前缀+命名空间名）。
 * 调用者写入时传带前缀的key，读取时用命名空间名，所以内存中统一以ConfigDO.name为key
 */
public class ConfigCache {
    private static final String TAG = "ConfigCache";
    private static final String CONFIG_PREFIX = "orange_config_";
    private static final String DIR = "orange";

    /**
     * ConcurrentHashMap rejects null keys and values, so a config reaching cacheConfig needs a
     * non-null name.
     */
    private Map<String, ConfigDO> mConfigs = new ConcurrentHashMap<>();

    public static String getConfigPrefix() {
        return CONFIG_PREFIX;
    }

    public void loadLocalConfig() {
        Context context = GlobalOrange.getContext();
        // Without a context, or when the folder cannot be listed, files is null and the loop guard
        // skips loading.
        File[] files = context == null ? null : dir(context).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (!files[i].getName().startsWith(CONFIG_PREFIX)) {
                continue;
            }
            try {
                ConfigDO config = JSON.parseObject(readFile(files[i]), ConfigDO.class);
                // Entries already in memory win over their disk copies. Invalid or unparsable
                // files are skipped, and each file's exception is caught so the remaining files
                // still load.
                if (config != null && config.isValid() && !mConfigs.containsKey(config.name)) {
                    mConfigs.put(config.name, config);
                }
            } catch (Exception e) {
                OLog.e(TAG, "loadLocalConfig", e, "file", files[i].getName());
            }
        }
        OLog.i(TAG, "loadLocalConfig", "namespaces", mConfigs.keySet());
    }

    public String getConfig(String namespace, String key) {
        ConfigDO config = getConfigDO(namespace);
        return config == null || key == null ? null : config.content.get(key);
    }

    /** 配置的副本，没有时为null **/
    public Map<String, String> getConfig(String namespace) {
        ConfigDO config = getConfigDO(namespace);
        // A copy, so the caller's edits cannot change the cached content.
        return config == null ? null : new HashMap<>(config.content);
    }

    public ConfigDO getConfigDO(String namespace) {
        return namespace == null ? null : mConfigs.get(namespace);
    }

    /**
     * The live map, not a copy: puts and removes here change the cache itself.
     */
    public Map<String, ConfigDO> getConfigMap() {
        return mConfigs;
    }

    /** @param key 前缀+命名空间名 **/
    public void cacheConfig(String key, ConfigDO config) {
        // Replaces any earlier entry of the same name; the file on disk is untouched until
        // persistentConfig.
        mConfigs.put(config.name, config);
    }

    /** @param key 前缀+命名空间名，即文件名 **/
    public void persistentConfig(String key, ConfigDO config) {
        Context context = GlobalOrange.getContext();
        if (context != null) {
            // The key becomes the file name, so it must start with CONFIG_PREFIX for
            // loadLocalConfig and cleanConfig to see the file. Without a context nothing is
            // written.
            writeFile(new File(dir(context), key), JSON.toJSONString(config));
        }
    }

    public void cleanConfig(Context context) {
        // Memory is cleared even with a null context. Only files named "orange_config_…" are
        // deleted, so IndexCache's "orange_index" file survives.
        mConfigs.clear();
        File[] files = context == null ? null : dir(context).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().startsWith(CONFIG_PREFIX)) {
                files[i].delete();
            }
        }
    }

    static File dir(Context context) {
        File dir = new File(context.getFilesDir(), DIR);
        // Run on every call so the folder exists before listing or writing; the result is ignored,
        // as it is false when the folder already exists.
        dir.mkdirs();
        return dir;
    }

    static String readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            // read may return fewer bytes than asked, so the loop keeps filling until the buffer
            // is full or the stream ends, and only the n bytes read are decoded.
            for (int r; n < data.length && (r = in.read(data, n, data.length - n)) > 0; ) {
                n += r;
            }
            return new String(data, 0, n, "UTF-8");
        } catch (IOException e) {
            OLog.e(TAG, "readFile", e, "file", file.getName());
            return null;
        }
    }

    static void writeFile(File file, String content) {
        if (file == null) {
            return;
        }
        // The content goes to a ".tmp" sibling first and is renamed over the target only after a
        // full write, so a failed write returns early and leaves the previous file in place. A
        // config's ".tmp" name still starts with the prefix, so loadLocalConfig and cleanConfig
        // also see a leftover one.
        File tmp = new File(file.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            OLog.e(TAG, "writeFile", e, "file", file.getName());
            return;
        }
        tmp.renameTo(file);
    }
}
