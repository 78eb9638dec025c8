package com.hihonor.intelligent.tts.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * 修改分身晓声云端音色返回的结果
 */
public class RenameReplicationTtsResponse extends ExecuteResult {
}
