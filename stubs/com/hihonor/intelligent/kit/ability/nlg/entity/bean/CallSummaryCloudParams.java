/*
 * Stand-in for the intelligent kit's CallSummaryCloudParams (outside code, not in the tree): the cloud-side options of a
 * call summary request. The app only attaches an empty one; the content and template travel in the request bean.
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.bean;

public class CallSummaryCloudParams {
}
