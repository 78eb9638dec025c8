/*
 * Stand-in for the intelligent voice kit's SpeechTranslateResult (outside code, not in the tree): one message of a speech translation session: the service's code and message.
 */
package com.hihonor.intelligent.translate.result;

import com.hihonor.intelligent.bean.ExecuteResult;

public class SpeechTranslateResult extends ExecuteResult {
}
