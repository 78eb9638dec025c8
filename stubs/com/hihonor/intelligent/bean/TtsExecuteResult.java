package com.hihonor.intelligent.bean;

/**
 * Stand-in for the intelligent voice kit's speech synthesis chunk answer (the kit is not in the
 * tree), as parsed from the service's JSON: code, message, compress rate and chunk size.
 */
public class TtsExecuteResult extends ExecuteResult {
    private String code;
    private String message;
    private String compressRate;
    private String chunkSize;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCompressRate() {
        return compressRate;
    }

    public void setCompressRate(String compressRate) {
        this.compressRate = compressRate;
    }

    public String getChunkSize() {
        return chunkSize;
    }

    public void setChunkSize(String chunkSize) {
        this.chunkSize = chunkSize;
    }
}
