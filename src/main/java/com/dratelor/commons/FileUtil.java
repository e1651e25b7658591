/*
 * Static file helpers: create the app's folders, copy a bundled guide video out of assets, find
 * the newest image in a folder, and delete files, folder trees or empty subfolders. Most failures
 * show up as return values or log lines; createFile is the one method that throws.
 */
package com.dratelor.commons;

import android.content.Context;

import com.dratelor.base.utils.MyLog;
import com.dratelor.consts.AppConsts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件和文件夹操作
 */
public class FileUtil {

    private static final String TAG = "FileUtil";
    /** 登录引导视频，从 assets 拷到应用私有目录 */
    private static final String GUIDE_VIDEO = "login_guide_video.mp4";

    /**
     * 创建应用用到的全部文件夹
     */
    public static void createAllFolder() {
        String[] folders = {AppConsts.USERCENTER_IMAGE_HEAD, AppConsts.SCENE_PATH,
                AppConsts.CAPTURE_PATH, AppConsts.VIDEO_PATH, AppConsts.DOWNLOAD_VIDEO_PATH,
                AppConsts.WELCOME_IMG_PATH, AppConsts.MTA_NATIVE_PATH, AppConsts.APP_TEST_AUTO,
                AppConsts.LOG_PUSH_PATH, AppConsts.LOG_CLOUD_PATH};
        // Each path is created with its parents; the boolean results are not checked.
        for (String folder : folders) {
            createDirectory(folder);
        }
    }

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // True if the folder already exists or mkdirs made it; false if the path is an existing
        // file or the folders could not be made.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 在 dir 下创建文件 name（文件夹不存在时一并创建）
     */
    public static File createFile(File dir, String name) throws IOException {
        if (!dir.isDirectory()) {
            // The result is ignored; if the folder cannot be made, createNewFile below fails with
            // an IOException.
            dir.mkdirs();
        }
        File file = new File(dir, name);
        if (!file.exists()) {
            // An existing file is returned as it is, without being truncated.
            file.createNewFile();
        }
        return file;
    }

    /**
     * 把 assets 里的登录引导视频拷到应用私有目录
     */
    public static void copyVideoFile() {
        Context context = CommonUtil.getContext();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(GUIDE_VIDEO);
            // getFileStreamPath points into the app's private files folder, and FileOutputStream
            // overwrites any earlier copy there.
            out = new FileOutputStream(context.getFileStreamPath(GUIDE_VIDEO));
            byte[] buf = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            // Failures are logged, not thrown; both streams are still closed in finally.
            MyLog.e(TAG, "copy video file failed:" + e.getMessage());
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * 文件夹中最后修改的图片路径，没有图片时返回空串
     */
    public static String getLastModifiedImagePath(String folder) {
        File[] files = new File(folder).listFiles();
        File last = null;
        // listFiles gives null for a missing path or a non-folder, which leads to the empty-string
        // result.
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                // Only .jpg, .png and .jpeg files, in any case, are considered. On equal times the
                // first one listed wins, because the test is strictly greater.
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".jpeg"))
                        && (last == null || file.lastModified() > last.lastModified())) {
                    last = file;
                }
            }
        }
        return last == null ? "" : last.getAbsolutePath();
    }

    /**
     * 删除文件或整个文件夹
     */
    public static boolean deleteFile(File file) {
        // Depth-first: children are deleted before their folder, because File.delete removes only
        // empty folders. A plain file has no listing and is deleted directly, and only the
        // top-level result is returned.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean delete(File file) {
        return deleteFile(file);
    }

    /**
     * 删除 root 下的空文件夹
     */
    public static void deleteEmptyFolder(File root) {
        File[] children = root.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String[] list = child.list();
            // Not recursive: only direct children that are empty right now are removed, so a
            // folder that holds only empty folders is kept.
            if (child.isDirectory() && list != null && list.length == 0) {
                child.delete();
            }
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                // Close errors are printed and swallowed, so a failure closing one stream does not
                // stop the other from being closed.
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
