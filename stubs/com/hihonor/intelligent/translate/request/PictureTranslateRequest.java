/*
 * Stand-in for the intelligent voice kit's PictureTranslateRequest (outside code, not in the tree): a picture translation request; the picture and languages go in the JSON body beside the endpoint.
 */
package com.hihonor.intelligent.translate.request;

import com.hihonor.intelligent.bean.CommonRequest;

public class PictureTranslateRequest extends CommonRequest {
}
