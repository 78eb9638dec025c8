package com.hihonor.intelligent.bean;

/**
 * Stand-in for the intelligent voice kit's speech synthesis chunk answer (the kit is not in the
 * tree), as parsed from the service's JSON: code, message, compress rate and chunk size.
 */
public class TtsExecuteResult extends ExecuteResult {
    private String compressRate;
    private String chunkSize;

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
