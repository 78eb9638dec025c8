/*
 * Stand-in for the intelligent voice kit's PictureTranslateResult (outside code, not in the tree): the answer to a picture translation: the service's code and message.
 */
package com.hihonor.intelligent.translate.result;

import com.hihonor.intelligent.bean.ExecuteResult;

public class PictureTranslateResult extends ExecuteResult {
}
