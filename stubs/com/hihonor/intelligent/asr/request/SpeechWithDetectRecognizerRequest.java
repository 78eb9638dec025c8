/*
 * Stand-in for the intelligent voice kit's SpeechWithDetectRecognizerRequest (outside code, not in the tree): a
 * recognition request whose language the service detects; it carries the endpoint like every request.
 */
package com.hihonor.intelligent.asr.request;

import com.hihonor.intelligent.bean.CommonRequest;

public class SpeechWithDetectRecognizerRequest extends CommonRequest {
}
