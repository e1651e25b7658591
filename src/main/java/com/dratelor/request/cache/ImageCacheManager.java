/*
 * Writes a Bitmap as a quality-100 JPEG named name.jpg in the given directory, creating the
 * directory first, and reports success as a boolean; the shared instance holds no state.
 */
package com.dratelor.request.cache;

import android.graphics.Bitmap;

import com.dratelor.base.utils.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的磁盘缓存：保存为 dir/name.jpg
 */
public class ImageCacheManager {

    private static final String TAG = "ImageCacheManager";
    private static ImageCacheManager sInstance;

    public static synchronized ImageCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new ImageCacheManager();
        }
        return sInstance;
    }

    public boolean addBitmapToDiskCache(String dir, String name, Bitmap bitmap) {
        File folder = new File(dir);
        // Returns false when the directory is absent and can't be created, before any file is
        // opened.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, name + ".jpg"));
            // The result is compress's own success flag; the stream is closed in finally whatever
            // it returns.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            MyLog.e(TAG, "save " + name + " failed:" + e.getMessage());
            return false;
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
}
