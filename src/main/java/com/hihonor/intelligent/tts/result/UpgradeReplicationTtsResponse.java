package com.hihonor.intelligent.tts.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * 晓声分身音色的升级结果返回的结果
 */
public class UpgradeReplicationTtsResponse extends ExecuteResult {
}
