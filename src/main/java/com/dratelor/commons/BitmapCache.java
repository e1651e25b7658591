/*
 * Singleton LRU memory cache of album thumbnails, keyed by path plus a caller tag. On a miss,
 * getBitmap either asks the platform for a video thumbnail or decodes a down-sampled image. It
 * stores the result only when decoding succeeded, so a failed file is tried again on the next
 * call.
 */
package com.dratelor.commons;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.LruCache;

/**
 * 相册缩略图的内存缓存：图片按比例缩小解码，视频取首帧缩略图
 */
public class BitmapCache {

    private static final int THUMB_SIZE = 240;
    private static BitmapCache sInstance;
    private final LruCache<String, Bitmap> mCache;

    private BitmapCache() {
        // The budget is one eighth of the heap limit in bytes, weighed against each bitmap's byte
        // count; for example, a 256 MB limit allows 32 MB of thumbnails.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized BitmapCache getInstance() {
        if (sInstance == null) {
            sInstance = new BitmapCache();
        }
        return sInstance;
    }

    /**
     * 取缩略图，缓存里没有时解码并放入缓存
     *
     * @param path  文件路径
     * @param media "video" 时取视频缩略图，否则按图片解码
     * @param tag   附加在缓存 key 上的标记
     */
    public Bitmap getBitmap(String path, String media, String tag) {
        // The tag is appended without a separator, so the same file can be cached under different
        // keys.
        String key = path + tag;
        Bitmap bitmap = mCache.get(key);
        if (bitmap == null) {
            // Both "video" and "downVideo", in any case, take the video thumbnail path; every
            // other value is decoded as an image.
            if ("video".equalsIgnoreCase(media) || "downVideo".equalsIgnoreCase(media)) {
                bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            } else {
                bitmap = decodeImage(path);
            }
            if (bitmap != null) {
                mCache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    private static Bitmap decodeImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Keeps doubling while one more halving would still leave both sides at least 240. For
        // example, 4000x3000 stops at 8 (500x375), because 16 would make the short side 187. An
        // unreadable file leaves sample at 1.
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
