/*
 * Stand-in for the intelligent voice kit's SpeechTranslateRequest (outside code, not in the tree): a speech translation session request, sent as JSON beside the endpoint when the session opens.
 */
package com.hihonor.intelligent.translate.request;

import com.hihonor.intelligent.bean.CommonRequest;

public class SpeechTranslateRequest extends CommonRequest {
}
