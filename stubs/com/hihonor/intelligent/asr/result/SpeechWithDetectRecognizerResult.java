/*
 * Stand-in for the intelligent voice kit's SpeechWithDetectRecognizerResult (outside code, not in the tree): one result
 * of a recognition with language detection: the service's code and message.
 */
package com.hihonor.intelligent.asr.result;

import com.hihonor.intelligent.bean.ExecuteResult;

public class SpeechWithDetectRecognizerResult extends ExecuteResult {
}
