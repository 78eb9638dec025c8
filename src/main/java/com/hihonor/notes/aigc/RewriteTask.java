/*
 * Rewrite task where the instruction fills the template slot, with task type "knowledge" and
 * operation type 8.
 */
package com.hihonor.notes.aigc;

/**
 * 指令：改写
 */
public class RewriteTask extends AigcTask {
    public RewriteTask(String noteId, String instruction, String content, int retryCount){
        super(noteId, AigcTask.buildKey(noteId, "rewrite", "0"), content,
                "knowledge", "common", instruction, retryCount);
        operationType = 8;
    }
}
