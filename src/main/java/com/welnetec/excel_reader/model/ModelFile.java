/*
 * Plain holder for one listed file, filled through setters and read by the adapters, the filter
 * and the database helper. It does no checks, so any field may be null until it is set. Size and
 * date are kept as ready-to-show text such as "1 KB" and "01 Dec 2026, 10:00 AM", not as numbers.
 */
package com.welnetec.excel_reader.model;

import android.net.Uri;

/**
 * One listed file: where it is (a path and a file: or content: URI), how it is shown, and
 * whether it is starred.
 */
public class ModelFile {
    private int id;
    private String fileName;
    private String filePath;
    /**
     * Compared with Uri.equals to find the entry of a deleted file, so it must hold the same URI
     * the file was listed under.
     */
    private Uri uriFilePath;
    private int fileType;
    private String fileLastUpdateTime;
    private String fileSize;
    private boolean favoriteFile;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public Uri getUriFilePath() {
        return uriFilePath;
    }

    public void setUriFilePath(Uri uriFilePath) {
        this.uriFilePath = uriFilePath;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFileLastUpdateTime() {
        return fileLastUpdateTime;
    }

    public void setFileLastUpdateTime(String fileLastUpdateTime) {
        this.fileLastUpdateTime = fileLastUpdateTime;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isFavoriteFile() {
        return favoriteFile;
    }

    public void setFavoriteFile(boolean favoriteFile) {
        this.favoriteFile = favoriteFile;
    }
}
