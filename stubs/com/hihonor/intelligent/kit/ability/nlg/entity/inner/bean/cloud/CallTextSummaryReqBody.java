package com.hihonor.intelligent.kit.ability.nlg.entity.inner.bean.cloud;

/**
 * Stand-in for the intelligent kit's cloud call summary request body (not in the tree).
 */
public class CallTextSummaryReqBody extends BaseCloudReqBody {
}
