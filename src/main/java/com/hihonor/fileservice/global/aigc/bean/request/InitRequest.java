/*
 * Initialization request that adds one business tag, resolved in a fixed order: a non-empty system
 * property wins, otherwise DocAgent versions must pass it in the bundle, and other versions get a
 * built-in default.
 */
package com.hihonor.fileservice.global.aigc.bean.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.fileservice.global.aigc.AIGCManager;
import com.hihonor.fileservice.global.aigc.bean.base.BaseAIRequest;

public class InitRequest extends BaseAIRequest {
    private static final String DEFAULT_BUSINESS_TAG = "agi-hnoffice";
    private final String businessTag;

    public InitRequest(Bundle bundle) {
        super(bundle);
        // 优先读取通过setprop设置的值
        String setPropBusinessTag = SystemPropertiesEx.get("intelli_cloud_business_tag", "");
        if (!TextUtils.isEmpty(setPropBusinessTag)) {
            this.businessTag = setPropBusinessTag;
        } else {
            // DocAgent版本必须通过bundle传入
            if (AIGCManager.getInstance().isDocAgentVersion(this.getAarVersionCode())) {
                this.businessTag = bundle.getString("businessTag", "");
                if (TextUtils.isEmpty(businessTag)) {
                    // An empty or missing tag makes construction fail, so the caller gets no
                    // request object.
                    throw new IllegalArgumentException("BusinessTag is null, Please set it by bundle.");
                }
            } else {
                // The bundle's businessTag is ignored on this path.
                this.businessTag = DEFAULT_BUSINESS_TAG;
            }
        }
    }

    public String getBusinessTag() {
        return businessTag;
    }

    @Override
    public String toString() {
        return super.toString() +
                "; InitRequest: { businessTag: " + businessTag +
                " }";
    }
}
