/*
 * Stand-in for the intelligent voice kit's DeleteRequest (outside code, not in the tree): the request to delete a device's translation data, which carries only the endpoint.
 */
package com.hihonor.intelligent.translate.request;

import com.hihonor.intelligent.bean.CommonRequest;

public class DeleteRequest extends CommonRequest {
}
