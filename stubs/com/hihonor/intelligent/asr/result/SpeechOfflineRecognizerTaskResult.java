/*
 * Stand-in for the intelligent voice kit's SpeechOfflineRecognizerTaskResult (outside code, not in the tree): an event of a file recognition task: the service's code and message.
 */
package com.hihonor.intelligent.asr.result;

import com.hihonor.intelligent.bean.ExecuteResult;

public class SpeechOfflineRecognizerTaskResult extends ExecuteResult {
}
