/*
 * Keeps response strings keyed by name in a memory map and mirrors each into a UTF-8 file under a
 * data folder in the application's cache directory. Writes and removals are synchronized on the
 * single shared instance, so the map and the files change one call at a time.
 */
package com.dratelor.request.cache;

import com.spinytech.macore.MaApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 接口数据缓存：内存中一份，应用缓存目录下一份(每个 key 一个文件)
 */
public class CacheManager {

    private static CacheManager sInstance;
    private final Map<String, String> mMemory = new HashMap<>();

    public static synchronized CacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new CacheManager();
        }
        return sInstance;
    }

    public synchronized void setCacheData(String key, String data) {
        mMemory.put(key, data);
        FileOutputStream out = null;
        try {
            File file = getFile(key);
            // I/O failures are only printed, so the memory copy stays updated even when the file
            // write fails.
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            out.write(data.getBytes(Charset.forName("UTF-8")));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public synchronized void removeCache(String key) {
        mMemory.remove(key);
        getFile(key).delete();
    }

    private File getFile(String key) {
        File dir = new File(MaApplication.getMaApplication().getCacheDir(), "data");
        // Characters other than letters, digits, _, . and - become underscores, e.g. key
        // "user/list?id=3" gives file "user_list_id_3".
        return new File(dir, key.replaceAll("[^A-Za-z0-9_.-]", "_"));
    }
}
