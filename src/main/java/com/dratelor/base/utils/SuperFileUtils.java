/*
 * Static file helpers that create directory trees, delete recursively and report free external
 * storage in whole megabytes.
 */
package com.dratelor.base.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 文件工具
 */
public class SuperFileUtils {

    /**
     * 创建目录（含上级目录），已存在或创建成功返回true
     */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // If path exists as a regular file, isDirectory is false and mkdirs fails, so false is
        // returned.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 删除文件或整个目录
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children are deleted first, because File.delete fails on a non-empty
                    // directory. Their results are ignored, so the final delete alone decides the
                    // return value.
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * 外部存储的可用空间，单位MB
     */
    public static long getSDFreeSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The long cast before multiplying avoids int overflow: 1,000,000 blocks of 4096 bytes is
        // about 4 GB, beyond int range. Dividing twice by 1024 truncates the result to whole MB.
        return (long) stat.getAvailableBlocks() * stat.getBlockSize() / 1024 / 1024;
    }
}
