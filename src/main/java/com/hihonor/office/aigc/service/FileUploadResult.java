package com.hihonor.office.aigc.service;

/**
 * Whether the upload of a document to the AI service succeeded, with the service's message
 * (e.g. "READ_FAILED" for a damaged or encrypted file).
 */
public class FileUploadResult {
    private final boolean success;
    private final String message;

    public FileUploadResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
