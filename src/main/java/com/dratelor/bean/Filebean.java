/*
 * One media file shown in the album: its name, full path and containing folder path, plus flags
 * for video, selection and collection. All fields are plain mutable state with no checks, so it is
 * up to the caller to keep the name, path and folder consistent with each other.
 */
package com.dratelor.bean;

/**
 * 相册中的一个媒体文件
 */
public class Filebean {
    private String filename;
    private String filepath;
    private String folderpath;
    private boolean select;
    private boolean collection;
    private boolean video;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFolderpath() {
        return folderpath;
    }

    public void setFolderpath(String folderpath) {
        this.folderpath = folderpath;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
