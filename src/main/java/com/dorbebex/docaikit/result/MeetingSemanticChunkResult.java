/*
 * Carries a list of semantic text chunks, a chunk count and a result code, and isSuccess tests
 * that code.
 */
package com.dorbebex.docaikit.result;

import com.google.gson.annotations.SerializedName;
import com.dorbebex.docaikit.bean.ExecuteResult;

import java.util.List;

/**
 *@hide
 */
public class MeetingSemanticChunkResult extends ExecuteResult {

    /**
     *@hide
     */
    @SerializedName("semanticChunks")
    private List<String> chunks;

    /**
     *@hide
     */
    private int chunkCount;

    private String code;


    /**
     *@hide
     */
    public int getChunkCount() {
        // Kept apart from the list, so it can differ from getSemanticChunks().size().
        return chunkCount;
    }

    public String getCode() {
        return code;
    }



    /**
     *@hide
     */
    public List<String> getSemanticChunks() {
        return chunks;
    }

    /**
     *@hide
     */
    public boolean isSuccess(){
        // Only the exact string "0" counts as success; a null code, "00" or " 0" all give false.
        return "0".equals(getCode());
    }

    /**
     *@hide
     */
    public void setChunkCount(int chunkCount) {
        this.chunkCount = chunkCount;
    }


    /**
     *@hide
     */
    public void setSemanticChunks(List<String> chunks) {
        this.chunks = chunks;
    }
}
