/*
 * Stand-in for the intelligent voice kit's SpeechOfflineRecognizerResult (outside code, not in the tree): a result of a file recognition: the service's code and message.
 */
package com.hihonor.intelligent.asr.result;

import com.hihonor.intelligent.bean.ExecuteResult;

public class SpeechOfflineRecognizerResult extends ExecuteResult {
}
