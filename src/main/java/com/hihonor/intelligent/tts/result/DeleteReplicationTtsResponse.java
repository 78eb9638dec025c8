package com.hihonor.intelligent.tts.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * 删除分身晓声云端音色返回的结果
 */
public class DeleteReplicationTtsResponse extends ExecuteResult {
}
