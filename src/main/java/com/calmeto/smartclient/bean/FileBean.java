/*
 * Row model for an image file list. The name, path, time and size are kept as ready-made strings,
 * and a decoded thumbnail Bitmap is held with them. The size can be set but has no getter.
 */
package com.calmeto.smartclient.bean;

import android.graphics.Bitmap;

/**
 * 图片文件列表项：文件名、路径、拍摄时间、大小与缩略图。
 */
public class FileBean {
    private String fileName;
    private String filePath;
    private String fileTime;
    private String fileSize;
    /**
     * Holding the Bitmap keeps its pixels in memory for as long as the bean is reachable.
     */
    private Bitmap bitmap;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileTime() {
        return fileTime;
    }

    public void setFileTime(String fileTime) {
        this.fileTime = fileTime;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
