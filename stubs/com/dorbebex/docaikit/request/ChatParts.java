package com.dorbebex.docaikit.request;

/**
 * Stand-in for the doc AI kit's chat message part (the kit is not in the tree): a text or a file.
 */
public class ChatParts {
    private String text;
    private FileData fileData;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public FileData getFileData() {
        return fileData;
    }

    public void setFileData(FileData fileData) {
        this.fileData = fileData;
    }
}
