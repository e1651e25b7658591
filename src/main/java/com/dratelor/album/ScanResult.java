package com.dratelor.album;

import com.dratelor.bean.Filebean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * An album page scans its folders on a worker thread and hands the result to its main thread in
 * a message: {files, files by folder, ...}. There the page's own list and map take it over.
 */
final class ScanResult {

    private ScanResult() {
    }

    @SuppressWarnings("unchecked")
    static void takeOver(Object result, ArrayList<File> fileList,
            HashMap<String, ArrayList<Filebean>> fileMap) {
        Object[] scan = (Object[]) result;
        fileList.clear();
        fileList.addAll((ArrayList<File>) scan[0]);
        fileMap.clear();
        fileMap.putAll((HashMap<String, ArrayList<Filebean>>) scan[1]);
    }
}
