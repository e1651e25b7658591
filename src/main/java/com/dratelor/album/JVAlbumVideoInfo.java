/*
 * Keeps one shared list of folder maps in a static field; setDirList stores the caller's own list,
 * so later changes to that list show through getDirList.
 */
package com.dratelor.album;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 旧相册的录像文件夹列表，JVAlbumActivity 扫描后存放，JVAlbumListActivity 等读取
 */
public class JVAlbumVideoInfo {

    private static ArrayList<HashMap<String, Object>> dirList = new ArrayList<HashMap<String, Object>>();

    public static void setDirList(ArrayList<HashMap<String, Object>> list) {
        dirList = list;
    }

    public static ArrayList<HashMap<String, Object>> getDirList() {
        return dirList;
    }

    public static void releaseInfo() {
        // A fresh list rather than clear(): a caller still holding the old list keeps its entries.
        dirList = new ArrayList<HashMap<String, Object>>();
    }
}
