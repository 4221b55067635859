/*
 * An ObjectBox entity holding one file name. BBFilesObjectCursor sets its id, fileId, on put.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

@Entity
public class BBFilesObject {
    /**
     * Stays 0 until the first put assigns the row id.
     */
    private long fileId;

    private String fileName;

    public BBFilesObject() {}

    public BBFilesObject(long fileId, String fileName) {
        this.fileId = fileId;
        this.fileName = fileName;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
