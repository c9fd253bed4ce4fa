package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * An image picked for upload: its local file, upload progress and, once uploaded, its server URL.
 * UpStates: 0 failed, 1 done, 2 uploading. An UpImage with no file is the grid's add tile.
 */
public class UpImage implements Serializable {

    private String FilePath;
    private String ServerUrl;
    private String FileName;
    private int Size; // bytes
    private int Progress; // 0 to 100
    private int UpStates;

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public String getServerUrl() {
        return ServerUrl;
    }

    public void setServerUrl(String serverUrl) {
        ServerUrl = serverUrl;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public int getSize() {
        return Size;
    }

    public void setSize(int size) {
        Size = size;
    }

    public int getProgress() {
        return Progress;
    }

    public void setProgress(int progress) {
        Progress = progress;
    }

    public int getUpStates() {
        return UpStates;
    }

    public void setUpStates(int upStates) {
        UpStates = upStates;
    }
}
